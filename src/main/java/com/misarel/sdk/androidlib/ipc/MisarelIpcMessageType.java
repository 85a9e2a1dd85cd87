/*
 * Marks an IPC message as either a request or its response.
 */
package com.misarel.sdk.androidlib.ipc;

public enum MisarelIpcMessageType {

	REQUEST,
	RESPONSE

}
