package com.misarel.lockscreen.core.content.layout;

import android.view.MotionEvent;
import android.view.View;

import com.misarel.mx.android.uiUtil.OnTouchEventCallbackArgs;

/**
 Indicates that a touch signal was detected by an ad-layout in use.
 */
public final class AdLayoutTouchSignal extends OnTouchEventCallbackArgs
{
	/**
	 * Carries the source view and motion event of a touch detected by an ad layout.
	 */
	public AdLayoutTouchSignal(View sourceView, MotionEvent motionEvent) {
		super(sourceView, motionEvent);
	}
}
