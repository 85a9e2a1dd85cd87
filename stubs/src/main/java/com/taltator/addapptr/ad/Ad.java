// Stand-in for the AATKit ad SDK (not served anywhere): a loaded banner ad and the activity it was loaded for.
package com.taltator.addapptr.ad;

import android.app.Activity;

import com.taltator.addapptr.config.AdConfig;

public class Ad {
	private final AdConfig config;
	private Activity activity;

	public Ad(AdConfig config, Activity activity) {
		this.config = config;
		this.activity = activity;
	}

	public AdConfig getConfig() {
		return config;
	}

	public void resume(Activity activity) {
		this.activity = activity;
	}
}
