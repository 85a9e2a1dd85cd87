package com.misarel.sdk.androidlib.ipc.components;

import com.misarel.sdk.androidlib.ipc.MisarelIpcIntentSerializable;
import com.misarel.sdk.androidlib.ipc.requests.MisarelIpcRequest;
import com.misarel.sdk.androidlib.ipc.requests.MisarelIpcResponse;

/** Interface specifying the callbacks that can be subscribed to any
    `MisarelIpcReceiver` component. */
public interface IMisarelIpcListener
{
  void onRequestReceived(MisarelIpcRequest requestObj);
  void onResponseReceived(MisarelIpcResponse responseObj);
  /**
   * Optional. Called when an incoming request or response broadcast cannot be deserialized, before
   * the exception goes to MisarelIpcExceptions.
   */
  default void onReceivedBroadcastDeserializationError(MisarelIpcIntentSerializable.DeserializationException e) {}
}
