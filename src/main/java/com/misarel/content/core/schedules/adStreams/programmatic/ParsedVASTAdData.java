/*
 * Parses a VAST XML document into an immutable ad record: the ad id, the title, the click-through
 * URL and the usable video media files as stream options. A persisted debug toggle decides which
 * media files count as usable and which bitrate attribute is read. It switches between progressive
 * MP4 files and streamed application/x-mpegURL entries. Any parse or number failure, or an empty
 * option list, ends in this class's checked InstantiationException. tryInstantiateFrom offers the
 * same parse without throwing.
 */
package com.misarel.content.core.schedules.adStreams.programmatic;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.mx.android.serializationUtil.PersistentBoolean;
import com.misarel.mx.android.serializationUtil.XmlDataMap;
import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.ImmutableList;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.debugUtil.ToStringBuilder;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.init.InvokeOnInit;

import java.util.ArrayList;

public final class ParsedVASTAdData
{
  /**
   * Taken from the id attribute of the VAST Ad element; a non-numeric id makes construction fail.
   */
  public final long Id;
  public final String Title;
  public final ImmutableList<VASTStreamOption> StreamOptions;
  public final String InteractionDestUrl;


  public ParsedVASTAdData(String vastData)
  throws InstantiationException
  {
    try
    {
      XmlDataMap vastXmlMap = new XmlDataMap(vastData);


      Id = Long.parseLong(vastXmlMap.getPropertyAttr("VAST.Ad", "id"));


      Title = vastXmlMap.getPropertyValue("VAST.Ad.InLine.AdTitle");


      // Click-through target of the linear creative, read as the element's text value.
      InteractionDestUrl = vastXmlMap.getPropertyValue("VAST.Ad.InLine.Creatives.Creative.Linear.VideoClicks.ClickThrough");


      // Keeps only MediaFile entries whose type and delivery attributes match the toggle. With the
      // toggle off, that is type video/mp4 and delivery progressive. With it on, it is
      // application/x-mpegURL and streaming.
      Iterable<XmlDataMap.IEntryData> streamOptionList
      =
          vastXmlMap.findPropertyArrayElements("VAST.Ad.InLine.Creatives.Creative.Linear.MediaFiles.MediaFile",
              new Func1<XmlDataMap.IEntryData, Boolean>()
              {
                @Override
                public Boolean
                invoke(XmlDataMap.IEntryData entry)
                {
                  if(!entry.getAttrMap().get("type").equals(evaluateVideoTypeName()))
                  {
                    return false;
                  }

                  if(!entry.getAttrMap().get("delivery").equals(evaluateDeliveryTypeName()))
                  {
                    return false;
                  }


                  return true;
                }
              });



      ArrayList<VASTStreamOption> validOptions = new ArrayList<>();



      for(XmlDataMap.IEntryData streamOptionData : streamOptionList)
      {

        // The attribute name also follows the toggle: bitrate, or maxBitrate when streaming. A
        // missing or non-numeric value makes parseInt throw NumberFormatException, which the catch
        // below wraps.
        int targetedBitrate = Integer.parseInt(streamOptionData.getAttrMap().get(evaluateMaxBitrateIdentifier()));


        String streamUrl = streamOptionData.getValue();

        streamUrl = streamUrl
            .replace("\r\n", "")
            .replace("\n", "")
        ;


        VASTStreamOption streamOption = new VASTStreamOption(targetedBitrate, streamUrl);


        validOptions.add(streamOption);
      }


      // An ad with no matching media file is rejected rather than built with an empty option list.
      if(validOptions.isEmpty())
      {
        throw new InstantiationException("Provided XML data did not yield a valid streaming-option (after filtering).");
      }


      StreamOptions = ImmutableList.fromIterable(validOptions);
    }
    catch(XmlDataMap.InstantiationException | NumberFormatException x)
    {
      throw new InstantiationException(x);
    }
  }



  /**
   * Stored in the main preferences, non-null, false by default. It is read afresh on every
   * evaluate call, so it affects each later parse.
   */
  private static final PersistentBoolean
      debugUtil_streamInsteadOfProgressiveDelivery
          = PersistentBoolean
          .constructNew()
          .setFile(LockScreenAppEnv.get().MainPrefs)
          .setKey("com.misarel.android.schedules.adStreams.programmatic.addapptr.ParsedVASTAdData.debugUtil_streamInsteadOfProgressiveDelivery")
          .setNonNull()
          .setInitialValue(false)
  ;



  /**
   * Registers the toggle as a debug control in the lock-screen content group. The annotation marks
   * this to run late during init and only in debug.
   */
  @InvokeOnInit.Late(debugOnly = true)
  private static void
  debugUtil_onInit()
  {
    LockScreenAppEnv.getLockScreenDebugConfig()
        .debugControlManager.registerToggle(
        IDebugControlGroup.LOCK_SCREEN_CONTENT,
        "Stream VAST-ads instead of progressive delivery?",
        debugUtil_streamInsteadOfProgressiveDelivery
    );
  }



  static private String
  evaluateVideoTypeName()
  {
    return
        debugUtil_streamInsteadOfProgressiveDelivery.get()
        ? "application/x-mpegURL"
        : "video/mp4"
    ;
  }



  static private String
  evaluateDeliveryTypeName()
  {
    return
        debugUtil_streamInsteadOfProgressiveDelivery.get()
        ? "streaming"
        : "progressive"
    ;
  }



  static private String
  evaluateMaxBitrateIdentifier()
  {
    return
        debugUtil_streamInsteadOfProgressiveDelivery.get()
        ? "maxBitrate"
        : "bitrate"
    ;
  }



  /**
   * Non-throwing variant. On failure it passes the exception to the optional handler and returns
   * null, so callers must check for null.
   */
  @Nullable
  static public ParsedVASTAdData
  tryInstantiateFrom(String inputXML, @Nullable Action1<Exception> onExceptionHandler)
  {
    try
    {
      return new ParsedVASTAdData(inputXML);
    }
    catch(InstantiationException instantiationException)
    {
      ActionOps.invokeNullSafe(onExceptionHandler, instantiationException);
      return null;
    }
  }



  /**
   * Multi-line dump with tab-separated properties. Stream options appear as "{ a, b }" using each
   * option's own toString.
   */
  @Override
  public String
  toString()
  {
    return
        new ToStringBuilder()
            .setRepresentedClass(ParsedVASTAdData.class)
            .makeMultiLine()
            .overridePropertyLineSeparator("\t")
            .appendProperty("Id", Id)
            .appendProperty("Title", Title)
            .appendProperty("StreamOptions", "{ " + IterableOps.elementsToStringSeparatedBy(", ", StreamOptions) + " }")
            .toString()
        ;
  }


  public final static class InstantiationException extends Exception {
      public InstantiationException(Throwable cause) {
          super(cause);
      }

      public InstantiationException(String message) {
          super(message);
      }
  }
}
