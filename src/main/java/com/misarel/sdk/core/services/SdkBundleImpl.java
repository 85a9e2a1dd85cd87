package com.misarel.sdk.core.services;

import com.misarel.sdk.androidlib.env.LibInfo;
import com.misarel.sdk.api.SdkBundle;
import com.misarel.sdk.javalib.init.SdkServiceProvider;

/**
 * The SDK library's own build information, read by LibInfo from the LIB_ fields below.
 */
@SdkServiceProvider
public class SdkBundleImpl implements SdkBundle {

	/**
	 * These must stay public: getFields() lists only public fields, so LibInfo never sees a
	 * non-public one.
	 */
	public static final String LIB_NAME = "misarel-sdk";
	public static final String LIB_VERSION = "1.1.7";
	public static final String LIB_BUILD = "153";
	public static final String LIB_COMMIT = "local";
	public static final Boolean LIB_MINIFIED = Boolean.FALSE;

	@Override
	public LibInfo getLibInfo() {
		// getFields() returns every public field, including inherited ones, so any new public
		// field here reaches LibInfo too.
		return new LibInfo(SdkBundleImpl.class.getFields());
	}
}
