package com.misarel.content.core.schedules.adStreams;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.misarel.content.core.R;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.mx.android.bitmapPooling.IBitmapPool;
import com.misarel.mx.android.bitmapPooling.IPooledBitmapRef;
import com.misarel.mx.android.bitmapPooling.PooledBitmapContentOptions;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.Int2d;
import com.misarel.mx.java.elements.primitive.Action2;

/**
 * The ad shown when no scheduled ad is available or the current one is invalid: the default
 * lock-screen image, without ad record (its adId stays null) and without interaction.
 */
public final class DefaultAd extends SimpleImageAd
{
	private final String reasonInfo;

	public DefaultAd()
	{
		this(null);
	}

	/**
	 * @param reasonInfo why the default ad is shown instead of another; may be null
	 */
	public DefaultAd(final String reasonInfo)
	{
		this.reasonInfo = reasonInfo;
	}

	@Override
	public boolean requiresViewTapToInteract()
	{
		return false;
	}

	@Override
	public void debugUtil_getAdditionalStateInfo(final Action2<String, Object> labeledValueHandler)
	{
		super.debugUtil_getAdditionalStateInfo(labeledValueHandler);
		labeledValueHandler.invoke("reasonInfo", reasonInfo);
	}

	@Override
	protected IPooledBitmapRef performPooledMainImageBitmapAcquisition(final IBitmapPool availableBitmapPool)
	{
		// Acquired at a fixed 720x1280 ARGB_8888 size; the pool decodes the default
		// lock-screen resource into it, labelled with this class's display name.
		return availableBitmapPool.acquireInstance(
				new Int2d(720, 1280),
				Bitmap.Config.ARGB_8888,
				new PooledBitmapContentOptions(
						ClassOps.composeDisplayNameFor(DefaultAd.class) + " MAIN IMAGE",
						(initArgs) -> BitmapFactory.decodeResource(LockScreenAppEnv.getApplication()
								.getResources(), R.drawable.lock_screen_default_image, initArgs)));
	}
}
