/*
 * Base for content ads that derives its link, like and Q&A menu from the ad record's interactions,
 * each looked up through getInterAction with an InterAction key and cast to its model type. Liking
 * works through the heart interaction. Readiness never waits, and expiry simply follows disposal.
 * The direct-render members of IAd return zero, null or false or do nothing, so callers must not
 * rely on them here. Subclasses supply the content through loadAdContent and insertAdInto, and
 * extend the resource hooks and debug state, calling super.
 */
package com.misarel.content.core.schedules.adStreams;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.misarel.content.core.schedules.model.v60.ActionLink;
import com.misarel.content.core.schedules.model.v60.Heart;
import com.misarel.content.core.schedules.model.v60.InterAction;
import com.misarel.content.core.schedules.model.v60.QandAMenu;
import com.misarel.lockscreen.api.IQAMenu;
import com.misarel.mx.android.bitmapPooling.IBitmapPool;
import com.misarel.mx.java.Int2d;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.time.Timestamp;
import com.misarel.sdk.androidlib.rest.SimpleCallback;
import com.misarel.sdk.api.Sdk;

import java.util.List;

/**
 * A lock-screen ad kept as an ad record: its like, Q&A menu and link are the record's
 * interactions. The direct-render members of {@link IAd} do nothing here.
 */
public abstract class Ad extends AdRecord implements IAd
{
	/**
	 * Captured when the ad is constructed; debugUtil_getInstantiationTimestamp reports it.
	 */
	private final Timestamp instantiationTimestamp = Timestamp.now();

	/**
	 * The call-to-action button and AdChoices view of an ad inserted into an ad space.
	 */
	protected ActionButton actionButton;
	protected View adChoicesView;

	public static void _showToast(final String what, final int duration)
	{
		// The duration is passed to the SDK toast unchanged.
		Sdk.env().toast(what, duration);
	}

	/**
	 * Loads what the ad shows; false if it can't be shown.
	 */
	public boolean loadAdContent()
	{
		// By default an ad counts as loadable until it is disposed; subclasses that really load
		// content override this.
		return !isDisposed();
	}

	protected void insertAdInto(final ConstraintLayout adSpace)
	{
	}

	public final String toString_superclassImpl()
	{
		// Gives the superclass's toString even when a subclass overrides toString.
		return super.toString();
	}

	@Nullable
	public ActionLink getLink()
	{
		// Declared nullable; the result is cast, so a record without a link yields null.
		return (ActionLink) getInterAction(InterAction.ACTION_LINK);
	}

	@Override
	public void debugOnly_setLink(final ActionLink link)
	{
		addInterAction(link);
	}

	@Nullable
	@Override
	public Heart getHeart()
	{
		return (Heart) getInterAction(InterAction.ACTION_HEART);
	}

	@Override
	public boolean isLikeable()
	{
		// An ad is likeable exactly when it has a heart interaction.
		return getHeart() != null;
	}

	@Override
	public boolean isMarkedLiked()
	{
		// Checking for null first keeps an ad without a heart reported as not liked rather than
		// failing.
		return getHeart() != null && getHeart().getState();
	}

	@Override
	public void markLiked(final boolean liked)
	{
		// Requires a heart, so call it only when isLikeable is true; true maps to check and false
		// to unCheck.
		getHeart().value(liked ? Set.check : Set.unCheck);
	}

	/**
	 * The ad's Q&A menu, if it has a valid one.
	 */
	@Nullable
	@Override
	public IQAMenu getMenu()
	{
		final QandAMenu menu = (QandAMenu) getInterAction(InterAction.ACTION_MENU);
		// An invalid menu is treated the same as none and gives null.
		return menu != null && menu.isValid() ? menu : null;
	}

	@Override
	public void setLockScreenMode(final Integer lockScreenMode)
	{
		// Without a swipe interaction the mode change is ignored.
		if(swipe != null)
			swipe.setLockScreenMode(lockScreenMode);
	}

	@Nullable
	@Override
	public String getMediaUrl()
	{
		return null;
	}

	@Override
	public boolean isReady()
	{
		// Always ready, since no content is fetched before display.
		return true;
	}

	@Override
	public boolean isExpired()
	{
		// Expiry is the same as disposal: expired once disposed.
		return isDisposed();
	}

	@Override
	public void onUsageImminent(final IBitmapPool availableBitmapPool)
	{
	}

	@Override
	public void onTempResourcesUnloadHint()
	{
	}

	@Override
	public final boolean debugUtil_isDisposed()
	{
		return isDisposed();
	}

	@Override
	public final Timestamp debugUtil_getInstantiationTimestamp()
	{
		return instantiationTimestamp;
	}

	@CallSuper
	@Override
	public void debugUtil_getAdditionalStateInfo(final Action2<String, Object> labeledValueHandler)
	{
		// CallSuper makes overrides report adId and recordId first; DefaultAd, for example, adds
		// reasonInfo after them.
		labeledValueHandler.invoke("adId", adId);
		labeledValueHandler.invoke("recordId", recordId);
	}

	//region Direct rendering (the lock screen lays ads out through its layout entities instead)

	@Override
	public Int2d getDimensions()
	{
		// Reports a 0x0 size because ads are not rendered directly.
		return new Int2d(0, 0);
	}

	@Override
	public View getView(final ViewGroup viewParent_option)
	{
		return null;
	}

	@Override
	public void setActionView(final View actionView, final List<View> secondaryActionViews)
	{
	}

	@Override
	public void clearActionView()
	{
	}

	@Override
	public void setAdClicked()
	{
	}

	@Override
	public void lock(final SimpleCallback<MotionEvent> unLockHandler)
	{
	}

	@Override
	public void lock(final SimpleCallback<MotionEvent> unLockHandler, final ActionButton button)
	{
	}

	@Override
	public void unLock()
	{
	}

	@Override
	public boolean hasAdChoices()
	{
		return false;
	}

	@Override
	public AdChoices getAdChoices()
	{
		return null;
	}

	@Override
	public void clickAdChoices()
	{
	}

	@Override
	public void setAdChoicesClicked()
	{
	}

	@Override
	public void click(final Context context_option, final MotionEventRecorder motionEventRecorder_option)
	{
	}

	@Nullable
	@Override
	public BitmapDrawable getBitmapDrawable()
	{
		return null;
	}

	@Nullable
	@Override
	public BitmapDrawable getIconBitmapDrawable()
	{
		return null;
	}

	@Nullable
	@Override
	public Drawable getIconDrawable()
	{
		return null;
	}

	//endregion
}
