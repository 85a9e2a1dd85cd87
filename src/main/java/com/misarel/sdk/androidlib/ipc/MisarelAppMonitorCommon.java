package com.misarel.sdk.androidlib.ipc;

import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.elements.primitive.Action1;

import java.util.ArrayList;

/**
 * Common constants shared across the Misarel app and the app monitoring app
 */
public final class MisarelAppMonitorCommon {

	//
	//
	//
	// 0. Variables: Package names
	// --- --- --- ---

	/**
	 * The package name of the monitoring app.
	 */
	public static final String MONITOR_PACKAGE = "com.misarel.androidAppMonitor";

	/**
	 * List of packages that can be monitored.
	 */
	private static final ArrayList<String> monitoredPackageList = IterableOps
		.paramsToArrayList(
			"com.misarel.android",
			"com.misarel.sdk.oemdemo",
			"com.misarel.sdk.oem.aqnsdkdemo",
			"pt.sapo.mobile.android.ext.newscreen"
		);





	//
	//
	//
	// 1. Public interface - Addresses
	// --- --- --- ---

	/**
	 * A broadcast dispatched for app monitoring events.
	 */
	public static final String EVENT_BROADCAST_ACTION =
		"com.misarel.androidCommon.APP_MONITOR_EVENT_BROADCAST_ACTION";

	/**
	 * A broadcast dispatched for generic requests.
	 */
	public static final String GENERIC_REQUEST_BROADCAST_ACTION =
		"com.misarel.androidCommon.GENERIC_REQUEST_BROADCAST_ACTION";

	/**
	 * A broadcast dispatched with the response to a generic request
	 */
	public static final String GENERIC_RESPONSE_BROADCAST_ACTION =
		"com.misarel.androidCommon.GENERIC_RESPONSE_BROADCAST_ACTION";

	/**
	 * A broadcast dispatched to request the memory usage of a monitored app
	 */
	public static final String MEM_USAGE_REQUEST_BROADCAST_ACTION =
		"com.misarel.androidCommon.MEM_USAGE_REQUEST_BROADCAST_ACTION";

	/**
	 * A broadcast dispatched to request a ping from app monitoring
	 */
	public static final String PING_REQUEST_BROADCAST_ACTION =
		"com.misarel.androidCommon.APP_MONITOR_PING_REQUEST_BROADCAST_ACTION";





	//
	//
	//
	// 2. Public interface - Methods
	// --- --- --- ---

	/**
	 * @return an iterable with all the packages that can be monitored.
	 */
	public static Iterable<String> getMonitoredPackages() {
		// Returns the live backing list, so a caller that casts it back to a list could alter the
		// shared set of monitored packages.
		return monitoredPackageList;
	}

	/**
	 * Performs the given <code>actionToPerform</code> for each monitored package name.
	 */
	public static void forEachMonitoredPackage(Action1<String> actionToPerform) {
		// Visits packages in declaration order; a null action throws on the first package.
		for (String monitoredPackage : getMonitoredPackages()) {
			actionToPerform.invoke(monitoredPackage);
		}
	}





	//
	//
	//
	// 3. Construction
	// --- --- --- ---

	/**
	 * Helper class, hence the private constructor.
	 */
	private MisarelAppMonitorCommon() {
	}

}
