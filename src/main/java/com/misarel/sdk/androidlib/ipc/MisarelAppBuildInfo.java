package com.misarel.sdk.androidlib.ipc;

import java.io.Serializable;

/**
 * Object representing build and other pieces of context of an app as far as Misarel code is
 * concerned.
 */
public final class MisarelAppBuildInfo implements Serializable {

	/**
	 * Plain public fields; no annotations here decide how they are serialized.
	 */
	public int appVersionCode;
	public String appVersionName;
	public boolean isDebugBuild;

}
