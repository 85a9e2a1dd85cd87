// Stand-in for the Ogury SDK (not served anywhere): its start-up settings.
package com.ogury.sdk;

import android.app.Application;

public class OguryConfiguration {
	final Application application;
	final String assetKey;

	private OguryConfiguration(Application application, String assetKey) {
		this.application = application;
		this.assetKey = assetKey;
	}

	public static class Builder {
		private final Application application;
		private final String assetKey;

		public Builder(Application application, String assetKey) {
			this.application = application;
			this.assetKey = assetKey;
		}

		public OguryConfiguration build() {
			return new OguryConfiguration(application, assetKey);
		}
	}
}
