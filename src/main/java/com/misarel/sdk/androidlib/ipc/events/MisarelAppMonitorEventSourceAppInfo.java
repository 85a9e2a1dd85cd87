/*
 * Declares an empty final class with no fields or methods.
 */
package com.misarel.sdk.androidlib.ipc.events;

public final class MisarelAppMonitorEventSourceAppInfo {
}
