// Stand-in for the Google Mobile Ads Facebook mediation adapter (not served anywhere): it takes the
// extras the app passes for Facebook-mediated requests and mediates nothing.
package com.google.ads.mediation.facebook;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class FacebookAdapter implements MediationExtrasReceiver {

	public static class FacebookExtrasBundleBuilder {
		private boolean nativeBanner;

		public FacebookExtrasBundleBuilder setNativeBanner(boolean nativeBanner) {
			this.nativeBanner = nativeBanner;
			return this;
		}

		public Bundle build() {
			final Bundle extras = new Bundle();
			extras.putBoolean("native_banner", nativeBanner);
			return extras;
		}
	}
}
