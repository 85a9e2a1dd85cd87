package com.misarel.sdk.androidlib.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that lets only the first of quick repeated clicks through, to onSingleClick.
 */
public abstract class PreventDoubleClickListener implements View.OnClickListener {

	private static final long MIN_CLICK_INTERVAL_MILLIS = 1000;

	/**
	 * Zero means no click has been let through yet.
	 */
	private long lastClickMillis;

	public abstract void onSingleClick(View view);

	@Override
	public final void onClick(View view) {
		long now = SystemClock.elapsedRealtime();
		// Dropped clicks don't move the window: accepted at 5000 ms, 5800 dropped, 6000 accepted.
		if (lastClickMillis != 0 && now - lastClickMillis < MIN_CLICK_INTERVAL_MILLIS)
			return;
		lastClickMillis = now;
		onSingleClick(view);
	}
}
