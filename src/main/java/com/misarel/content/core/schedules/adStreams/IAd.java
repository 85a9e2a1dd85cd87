package com.misarel.content.core.schedules.adStreams;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.misarel.content.core.schedules.model.v60.ActionLink;
import com.misarel.content.core.schedules.model.v60.Heart;
import com.misarel.lockscreen.api.IAdBase;
import com.misarel.mx.java.Int2d;
import com.misarel.sdk.androidlib.rest.SimpleCallback;

import java.util.List;

/**
 * A content ad: the lock-screen ad plus its image, its like (heart) and the direct-render members
 * (view, action view, lock, AdChoices, click).
 */
public interface IAd extends IAdBase
{
	/**
	 * How a checkable interaction (heart, answer, lock) is to be changed: only read, or set, cleared
	 * or flipped.
	 */
	enum Set
	{
		/**
		 * read leaves the state as it is and only queries it. In implementers, Set means this
		 * enum, not java.util.Set.
		 */
		read,
		check,
		unCheck,
		toggle
	}

	Int2d getDimensions();

	View getView(ViewGroup viewParent_option);

	void setActionView(View actionView, List<View> secondaryActionViews);

	void clearActionView();

	void setAdClicked();

	void lock(SimpleCallback<MotionEvent> unLockHandler);

	/**
	 * Like the single-argument lock, but also given the ad frame's action button.
	 */
	void lock(SimpleCallback<MotionEvent> unLockHandler, ActionButton button);

	void unLock();

	boolean hasAdChoices();

	AdChoices getAdChoices();

	void clickAdChoices();

	void setAdChoicesClicked();

	void click(Context context_option, MotionEventRecorder motionEventRecorder_option);

	@Nullable
	BitmapDrawable getBitmapDrawable();

	@Nullable
	BitmapDrawable getIconBitmapDrawable();

	@Nullable
	Drawable getIconDrawable();

	@Nullable
	Heart getHeart();

	/**
	 * Adds the link as an interaction; meant for debug use only.
	 */
	void debugOnly_setLink(ActionLink link);
}
