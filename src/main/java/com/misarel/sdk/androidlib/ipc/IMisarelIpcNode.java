package com.misarel.sdk.androidlib.ipc;

/**
 * Root interface representing nodes in the Misarel IPC architecture.
 */
interface IMisarelIpcNode {

	/**
	 * Whether this node runs inside the monitoring app rather than a monitored app.
	 */
	boolean isMonitoringApp();

}
