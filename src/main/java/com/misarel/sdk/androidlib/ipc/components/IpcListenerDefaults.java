/*
 * Holds the no-op fallback for the listener's broadcast deserialization error callback, which
 * takes the listener as an explicit self argument.
 */
package com.misarel.sdk.androidlib.ipc.components;

import com.misarel.sdk.androidlib.ipc.MisarelIpcIntentSerializable;

/** Default implementations for {@link IMisarelIpcListener}. */
@SuppressWarnings({ "EmptyMethod" })
public final class IpcListenerDefaults {
    public static void onReceivedBroadcastDeserializationError(final IMisarelIpcListener self, final MisarelIpcIntentSerializable.DeserializationException ex) {}
}
