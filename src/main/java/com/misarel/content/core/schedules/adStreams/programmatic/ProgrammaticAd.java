/*
 * Base class for ads that belong to a ProgrammaticAdStream; it copies the stream's schedule id
 * when built from one. It creates the persisted ad record once an id is assigned. It builds stable
 * ad ids from the schedule, the title and the image URL. It detaches itself from its stream when
 * opened or closed. Image, size and drawable accessors default to empty values for subclasses to
 * override.
 */
package com.misarel.content.core.schedules.adStreams.programmatic;

import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.CallSuper;

import com.misarel.content.core.schedules.adStreams.Ad;
import com.misarel.content.core.schedules.model.v60.ImageFile;
import com.misarel.mx.java.Int2d;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.sdk.api.Sdk;

abstract
public class ProgrammaticAd
extends Ad
implements IGenericNativeAd
{
  protected ImageFile adImage;
  protected ImageFile adIcon;
  protected ProgrammaticAdStream stream;

  public ProgrammaticAd()
  {
  }

  protected ProgrammaticAd(ProgrammaticAdStream stream_arg)
  {
    stream = stream_arg;

    scheduleId = stream.scheduleId;
  }

  /**
   * Sets the key and timestamp, then saves using the owning stream's timestamp, so a stream must
   * be set.
   */
  protected void createAdRecord(int networkId, long timestamp)
  {
    setKey(networkId);
    this.timestamp = timestamp;
    save(stream.getTimestamp());
  }

  public ImageFile getMainImage()
  {
    return null;
  }

  @Override
  public Int2d getDimensions()
  {
    return new Int2d(0, 0);
  }

  @Override
  public BitmapDrawable getBitmapDrawable()
  {
    return null;
  }

  /**
   * The id can be set only once: a null argument or a second call throws. After that, the record
   * is created with network id 1101 and the current server time, and the ad is marked cached.
   */
  public final void tempSolution_setAdId(String adId_arg)
  {
    assertNotDisposed();

    if(adId_arg == null)
    {
      throw new NullArgumentException("arg");
    }
    if(adId != null)
    {
      throw new InvalidOperationException("'adId' had already been assigned.");
    }
    adId = adId_arg;

    createAdRecord(
        1101,
        Sdk.priv().getServerTimeMillis()
    );

    setCached(true);
  }

  public String createAdId(String tag, String adTitle, String mainImage)
  {
    return createAdId(getScheduleId(), tag, adTitle, mainImage);
  }

  static public String createAdId(
      Integer scheduleId,
      String tag,
      String adTitle,
      String mainImage
  )
  {
    String idFieldsString
        = scheduleId
        + "."
        + adTitle
        + "."
        + getBaseURL(mainImage)
    ;


    return tag + "." + (idFieldsString.hashCode() & 0x7FFFFFFF);
  }

  private static String getBaseURL(String url)
  {
    int end = url.indexOf("?");
    if(end >= 0)
    {
      return url.substring(0, end);
    } else
    {
      return url;
    }
  }

  /**
   * Removes the ad from its stream before the base close runs; onViewOpened below does the same
   * before its base call.
   */
  @CallSuper
  @Override
  public boolean close(Integer viewTime)
  {
    stream.removeAd(this);


    return super.close(viewTime);
  }


  @Override
  protected void onViewOpened()
  {
    stream.removeAd(this);

    super.onViewOpened();
  }


}
