/*
 * Full-size image ad from the Misarel network. MisarelAds.save fills instances from JSON and calls
 * updateActions, which writes the main image through ImageFile and stores title, subtitle and body
 * text in A_Ads. loadAdContent rebuilds mainImage from recordId and clears it again when the image
 * is not cached. validateContent requires stored bytes that decode to positive dimensions. The
 * pooled-bitmap path sizes an ARGB_8888 bitmap from those same bytes and decodes into it through
 * decodeMainImage. Static init maps the "MISAREL" provider to a new empty instance and binds
 * MisarelAd to a shared MisarelAdLayoutImpl.
 */
package com.misarel.content.core.schedules.adStreams.misarel;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.content.core.R;
import com.misarel.content.core.schedules.adStreams.AdRecord;
import com.misarel.content.core.schedules.adStreams.MotionEventRecorder;
import com.misarel.content.core.schedules.adStreams.SimpleImageAd;
import com.misarel.content.core.schedules.model.Location;
import com.misarel.content.core.schedules.model.SQLSchedules;
import com.misarel.content.core.schedules.model.v60.ActionLink;
import com.misarel.content.core.schedules.model.v60.ImageFile;
import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.lockscreen.core.content.layout.AdLayoutImpl;
import com.misarel.mx.android.BitmapOps;
import com.misarel.mx.android.bitmapPooling.IBitmapPool;
import com.misarel.mx.android.bitmapPooling.IPooledBitmapRef;
import com.misarel.mx.android.bitmapPooling.PooledBitmapContentOptions;
import com.misarel.mx.android.serializationUtil.PersistentBoolean;
import com.misarel.mx.android.sqlite.SQLiteWriteSession;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.Int2d;
import com.misarel.mx.java.LogTag;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.debugUtil.ExecutionTimer;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.time.TimeSpan;

import java.util.HashMap;
import java.util.Optional;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class MisarelAd extends SimpleImageAd implements IMisarelAd
{
	private static final String         LOGTAG    = LogTag.create(MisarelAd.class);
	private static final int ADFRAME = R.layout.adframe_misarel_full;
	
	/**
	 * Debug toggle kept in the main preferences and starting as false. debugUtil_onInit registers
	 * it only in debug builds. When it is on, validateContent throws a simulated failure before
	 * any real check.
	 */
	private static final PersistentBoolean debugUtil_fakeFailedContentValidation = PersistentBoolean.constructNew().<PersistentBoolean>setFile(LockScreenAppEnv.get().MainPrefs)
		.setKey("com.misarel.android.schedules.adStreams.misarel.MisarelAd.debugUtil_fakeFailedContentValidation")
		.setNonNull().setInitialValue(false);
	
	@Nullable protected ActionLink link;
	
	@JsonProperty
	protected Object template;
	
	@JsonProperty protected String title;
	@JsonProperty protected String subTitle;
	@JsonProperty protected String bodyText;
	@JsonProperty protected Location location;
	@JsonProperty protected String imageUrl;
	@JsonProperty protected String iconUrl;
	
	/**
	 * Memoized result of getBitmapCacheKey; null only means it has not been built yet.
	 */
	@Nullable private String __bitmapCacheKey;
	
	@JsonProperty
	@Nullable
	protected ImageFile iconImage;
	
	/**
	 * Null until JSON, setMainImage or loadAdContent sets it, and defaultLockScreen resets it to
	 * null. decodeMainImage and performPooledMainImageBitmapAcquisition dereference it without a
	 * check, so they need it set.
	 */
	@JsonProperty
	protected ImageFile mainImage;
	
	@Override @Nullable public String getMediaUrl() { return null; }
	
	@Override
	public boolean requiresViewTapToInteract() { return false; }
	
	@InvokeOnInit.Late
	private static void onInit()
	{
		// Ad records with provider "MISAREL" are built as empty MisarelAd instances and filled in
		// afterwards.
		AdRecord.registerAdProvider("MISAREL", o -> new MisarelAd());
		
		// One shared MisarelAdLayoutImpl instance serves every MisarelAd.
		AdLayoutImpl.AdSubclassBindings.registerImplInstanceFor
			(MisarelAd.class
			,new MisarelAdLayoutImpl());
	}
	@InvokeOnInit.Late(debugOnly = true)
	private static void debugUtil_onInit()
	{
		LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerToggle(IDebugControlGroup.LOCK_SCREEN_CONTENT, "Fake failed MisarelAd content-validation?", debugUtil_fakeFailedContentValidation);
	}
	
	/**
	 * Clears mainImage and recordId together. Afterwards getBitmapDrawable falls back to the
	 * superclass, getDimensions reports 0x0, and validateContent fails with "mainImage == null".
	 */
	protected void defaultLockScreen()
	{
		this.mainImage=null;
		this.recordId=null;
	}
	
	@Override
	public Object getAdType()
	{
		// "class" is set before the try, so it is always present. If mainImage is null, getSize
		// throws after "network" was added; the stack trace goes under "exception" and "size" and
		// "type" are missing.
		final HashMap<String,Object> out=new HashMap<>();
		
		out.put("class", this.getClass().getSimpleName());
		
		try
		{
			out.put("network", "Misarel");
			out.put("size", this.mainImage.getSize());
			out.put("type", "Full Size Image");
		}
		catch(Exception e)
		{
			out.put("exception", ExceptionUtils.getStackTrace(e));
		}
		
		return out;
	}
	
	public void setMainImage(final ImageFile image)
	{
		this.mainImage=image;
	}
	
	@Override
	@Nullable
	public BitmapDrawable getBitmapDrawable()
	{
		// Uses the main image's drawable for recordId. A null mainImage, or a null drawable
		// (Optional.map turns it into empty), falls back to the superclass drawable.
		return Optional.ofNullable(this.mainImage)
			.map(i -> i.getBitmapDrawable(this.recordId))
			.orElseGet(super::getBitmapDrawable);
	}
	
	@Override public @Nullable String getBodyText() { return this.bodyText;}
	@Override
	public Int2d getDimensions()
	{
		// 0x0 is the same size that validateContent rejects.
		if(this.mainImage != null)
			return this.mainImage.size();
		
		return new Int2d(0,0);
	}
	@Override public @Nullable String getSubTitle() { return this.subTitle; }
	@Override public @Nullable String getTitle() { return this.title; }
	
	@Override
	public void click(final Context context, final MotionEventRecorder motionEventRecorder)
	{
		/* Clicks are ignored for this ad. */
	}
	
	/**
	 * Assigns and returns in one step so that ExecutionTimer measures the ImageFile construction;
	 * logImageLoadDuration reports that as the image-data load time.
	 */
	private ImageFile createMainImage()
	{
		return this.mainImage = new ImageFile(this.recordId);
	}
	
	private void logImageLoadDuration(final TimeSpan dt)
	{
		Logger.DIRECT.v(this.toShortString(), "Loading image-data took " + (fp.toString(dt.toFloat(TimeUnit.MILLISECONDS), 2)) + " [ms].");
	}
	
	/**
	 Lazily builds the key that identifies this schedule-specific {@link MisarelAd} instance.
	 */
	private String getBitmapCacheKey()
	{
		// Built once from scheduleId and adId; for example, schedule 12 and ad 7 give "12-7".
		// Later changes to either id are not reflected.
		if(__bitmapCacheKey==null)
		{
			__bitmapCacheKey = this.scheduleId+"-"+this.adId;
		}
		
		return __bitmapCacheKey;
	}
	
	/**
	 * Called back by the pool options at decode time, reading the bytes current at that moment.
	 */
	private Bitmap decodeMainImage(final BitmapFactory.Options initArgs)
	{
		return BitmapOps.decodeFrom(this.mainImage.getByteArray(), initArgs);
	}
	
    @Override
	@Nullable
	public String getIncludedInteractionPromptText() { return MisarelAdDefaults.getIncludedInteractionPromptText(this); }
	
	@Override
	public boolean loadAdContent()
	{
		// If the superclass load fails, no ImageFile is created and mainImage keeps its previous
		// value.
		if(!super.loadAdContent())
		{
			return false;
		}
		
		ExecutionTimer.measureFor
			(this::createMainImage
			,this::logImageLoadDuration);
		
		// An uncached image invalidates the cache and nulls mainImage and recordId, yet the method
		// still returns true. The failure only surfaces later through validateContent or the 0x0
		// dimensions.
		if(!this.mainImage.isCached())
		{
			this.invalidateCache();
			this.defaultLockScreen();
		}
		
		return true;
	}
	
	// region Bitmap Preparation
	
	
	
	@Override
	protected IPooledBitmapRef performPooledMainImageBitmapAcquisition(final IBitmapPool availableBitmapPool)
	{
		// The label identifies this ad's main image to the pool; decoding is deferred to
		// decodeMainImage.
		final PooledBitmapContentOptions opts=new PooledBitmapContentOptions(this.toShortString()+" MAIN IMAGE", this::decodeMainImage);
		
		// Dimensions come from the compressed bytes, so the pool can pick a bitmap of the exact
		// size before any full decode.
		final Int2d imageDims=BitmapOps.getDimensionsFromCompressed(this.mainImage.getByteArray());
		
		return availableBitmapPool.acquireInstance(imageDims, Bitmap.Config.ARGB_8888, opts);
	}
	
	// endregion
	
	@Override
	protected void rowMapper(final Cursor rs)
	{
		// The superclass maps the shared columns first. The column names here match the ones
		// saveTexts writes.
		super.rowMapper(rs);
		
		this.title=rs.getString(rs.getColumnIndex("title"));
		this.subTitle=rs.getString(rs.getColumnIndex("subTitle"));
		this.bodyText=rs.getString(rs.getColumnIndex("bodyText"));
	}
	
	public void saveTexts()
	{
		// One write session per call, labelled with the title. The commit runs only if the update
		// succeeded; any exception is logged and swallowed, so callers cannot tell whether the
		// texts were stored.
		try(final SQLiteWriteSession session=SQLSchedules.get().openWriteSession("AdRecord.saveTitle: " + this.title))
		{
			// Keyed only by adId, so every A_Ads row with this adId receives the same texts.
			session.execSQL("UPDATE A_Ads SET title = ?, subTitle = ?, bodyText = ? WHERE adId = ?", this.title, this.subTitle, this.bodyText, this.adId);
			
			session.commit();
		}
		catch(final Exception e)
		{
			SQLiteWriteSession.Log.w(e);
		}
	}
	
	@Override
	public void updateActions(final Long timestamp)
	{
		// The order is superclass actions, then the image write, then the cached flag taken from
		// the write's result, then the texts. Texts are saved even when mainImage is null. An
		// exception from writeImage skips saveTexts and is logged with the adId.
		super.updateActions(timestamp);
		
		try
		{
			if(this.mainImage != null)
			{
				this.mainImage.writeImage(this.recordId);
				this.setCached(this.mainImage.isCached());
			}
			
			this.saveTexts();
		}
		catch(final Exception e)
		{
			Log.e(LOGTAG, "Could not save Ad Image " + this.adId + "; " + e.getMessage());
		}
	}
	
	@Override
	public void validateContent() throws IAdBase.ContentValidationException
	{
		if(debugUtil_fakeFailedContentValidation.get())
			throw new IAdBase.ContentValidationException("[SIMULATED FAIL-SCENARIO] Invalid 'mainImage'-dimensions: "+new Int2d(0,0));
		
		// Checks run in order: missing image, missing bytes, then dimensions. A decode result of 0
		// or less on either axis is rejected.
		if(this.mainImage==null)
		{
			throw new IAdBase.ContentValidationException("mainImage == null");
		}
		if(this.mainImage.getByteArray()==null)
		{
			throw new IAdBase.ContentValidationException("mainImage.getByteArray() == null");
		}
		
		final Int2d imageDims=BitmapOps.getDimensionsFromCompressed(this.mainImage.getByteArray());
		
		if(imageDims.X < 1 || imageDims.Y < 1)
			throw new IAdBase.ContentValidationException("Invalid 'mainImage'-dimensions: "+imageDims);
	}
	
	@Override
	public boolean isInteractionAvailable() { return MisarelAdDefaults.isInteractionAvailable(this); }
	
	@Override
	public void insertAdInto(final ConstraintLayout adSpace)
	{
		final Context context=adSpace.getContext();
		final LayoutInflater inflater=LayoutInflater.from(context);
		
		// Inflating with attachToRoot false applies adSpace's layout params; the view is then
		// added explicitly.
		final ViewGroup adView=(ViewGroup)inflater.inflate(ADFRAME, adSpace, false);
		
		adSpace.addView(adView);
		
		final ImageView image=adView.findViewById(R.id.mainImage);
		// getBitmapDrawable can return null, which leaves the image view empty.
		image.setImageDrawable(this.getBitmapDrawable());
	}
}
