package com.misarel.content.core.lockScreen.content.layout.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Holds clicks back: a click only sets a pending flag until dispatchPendingClick runs the regular
 * click handling.
 */
public final class ClickDelayingView extends View {
	
	private boolean isClickPending;
	
	public ClickDelayingView(Context context) {
		super(context);
	}
	public ClickDelayingView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	public ClickDelayingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Returns true if a click was pending. <br><br> After the internal pending state has been
	 * flushed, regular click functionality is dispatched if a click was pending.
	 */
	public boolean dispatchPendingClick() {
		// The pending state is read and cleared before the click is dispatched, so a click
		// performed during dispatch is recorded again as pending.
		boolean result = isClickPending;
		isClickPending = false;
		if(result) {
			super.performClick();
		}
		return result;
	}
	
	public void dropPendingClick() {
		isClickPending = false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch action other than ACTION_UP drops a click still pending from an earlier
		// gesture.
		if(event.getAction()!=MotionEvent.ACTION_UP) {
			isClickPending = false;
		}
		
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean performClick() {
		this.isClickPending = true;
		// Returns false because no click handler has run yet.
		return false;
	}
	
}
