/*
 * Receives debug details of an ad: network and mediation adapter names, and an image resolution
 * with an optional source description; the Int2d overload hands this holder to
 * ImageResolutionDefaults.
 */
package com.misarel.lockscreen.core.content.layout;

import androidx.annotation.Nullable;

import com.misarel.mx.java.Int2d;

public interface IAdDebugInfoHolder {

	void setAdNetworkName(String arg);

	void setImageResolution(int baseWidth, int baseHeight, @Nullable String sourceDescription);

	default void setImageResolution(Int2d arg, @Nullable String sourceDescription) {
		ImageResolutionDefaults.setImageResolution(this, arg, sourceDescription);
	}

	void setMediationAdapterName(String arg);
}
