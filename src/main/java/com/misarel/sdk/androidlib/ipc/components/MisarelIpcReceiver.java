/*
 * Receives IPC requests and responses that arrive as broadcast intents, turns them back into
 * objects and passes them to a list of listeners. The constructor registers one broadcast receiver
 * per intent action and adds an internal listener that republishes requests on an event keyed by
 * request type and responses on a plain event. A request reaches the listeners only after an
 * asynchronous bcrypt check of its attached IPC key reports a match. Responses go to the listeners
 * as soon as they are deserialized. Deserialization failures go to each listener's error callback
 * and then to the shared exception handler. notifyListeners guards against nested calls, and
 * listener changes made during a notification are committed after it.
 */
package com.misarel.sdk.androidlib.ipc.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.misarel.mx.android.AndroidThreadOps;
import com.misarel.mx.android.IntentFilterOps;
import com.misarel.mx.android.encryption.AsyncBCryptCheck;
import com.misarel.mx.java.BufferedList;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.eventUtil.keyed.IKeyedActionEvent1;
import com.misarel.mx.java.eventUtil.keyed.KeyedActionEvent1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.sdk.androidlib.ipc.MisarelIpcExceptions;
import com.misarel.sdk.androidlib.ipc.MisarelIpcIntentSerializable;
import com.misarel.sdk.androidlib.ipc.MisarelIpcIntentSerializableDefaults;
import com.misarel.sdk.androidlib.ipc.requests.MisarelIpcRequest;
import com.misarel.sdk.androidlib.ipc.requests.MisarelIpcRequestType;
import com.misarel.sdk.androidlib.ipc.requests.MisarelIpcResponse;

/** Handle for receiving IPC requests and responses. */
public final class MisarelIpcReceiver
{
  //================================================================
  //
  // Construction
  //
  //================================================================

  public MisarelIpcReceiver(Context context)
  {
    // Added before the context check; it is the bridge from the listener list to the two public
    // events below.
    this.addListener(new IMisarelIpcListener()
    {
      @Override
      public void onRequestReceived(MisarelIpcRequest requestObj)
      {
        // Keyed by the request's type, so only subscribers registered for that type receive it.
        MisarelIpcReceiver.this.onTypeMappedRequestReceived.invoke(requestObj.getType(), requestObj);
      }

      @Override
      public void onResponseReceived(MisarelIpcResponse responseObj)
      {
        MisarelIpcReceiver.this.onResponseReceived.invoke(responseObj);
      }
    });

    AndroidThreadOps._assertIsOnMain();

    if (context == null)
      throw new NullArgumentException("context");

    this.context = context;

    // Each receiver handles one intent action and forwards the intent to the matching handler
    // method below.
    context.registerReceiver(new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        MisarelIpcReceiver.this.onReceivedRequestBroadcast(intent);
      }
    }, IntentFilterOps.newWithActions("com.misarel.androidCommon.GENERIC_REQUEST_BROADCAST_ACTION"));

    context.registerReceiver(new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        MisarelIpcReceiver.this.onReceivedResponseBroadcast(intent);
      }
    }, IntentFilterOps.newWithActions("com.misarel.androidCommon.GENERIC_RESPONSE_BROADCAST_ACTION"));
  }

  //================
  // Events property getters and "target-invocation" helpers
  //================

  private final KeyedActionEvent1<MisarelIpcRequestType, MisarelIpcRequest>
      onTypeMappedRequestReceived = new KeyedActionEvent1<>();
  /**
   * Public read-side view of the keyed request event; subscribers choose a MisarelIpcRequestType
   * as the key.
   */
  public final IKeyedActionEvent1<MisarelIpcRequestType, MisarelIpcRequest>
      OnTypeMappedRequestReceived = onTypeMappedRequestReceived;

  private final ActionEvent1<MisarelIpcResponse>
      onResponseReceived = new ActionEvent1<>();
  public final IActionEvent1<MisarelIpcResponse>
      OnResponseReceived = onResponseReceived;

  //================================================================
  //
  // Private-interior fields
  //
  //================================================================

  private final Context context;

  /**
   * True only while notifyListeners is looping; addListener and removeListener check it to hold
   * back their commit.
   */
  private boolean isNotifyingListeners;

  private final BufferedList<IMisarelIpcListener> listenerList = new BufferedList<>();

  //================================================================
  //
  // Private-interior methods
  //
  //================================================================

  private void notifyListeners(Action1<IMisarelIpcListener> handler)
  {
    // A notification started from inside a listener callback is logged and dropped, not run, so
    // that event never reaches any listener.
    if (isNotifyingListeners)
    {
      Logger.DIRECT.w(this.getClass(), "'notifyListeners(...)'-call "
          + "nested in another 'notifyListeners(...)'-call. (This "
          + "call will be ignored.)");
      return;
    }

    // Commits any pending changes first, so the loop sees every listener added before this call.
    listenerList.commitChanges();

    isNotifyingListeners = true;

    try
    {
      for (IMisarelIpcListener listener : listenerList)
        handler.invoke(listener);
    }
    finally
    {
      isNotifyingListeners = false;

      // Applies adds and removes that listeners made during the loop; because this is in finally,
      // they are applied, and the flag cleared, even if a listener throws.
      listenerList.commitChanges();
    }
  }

  private void notifyRequestReceived(final MisarelIpcRequest deserializedRequest)
  {
    this.notifyListeners((IMisarelIpcListener listener) ->
        listener.onRequestReceived(deserializedRequest));
  }

  private void onReceivedRequestBroadcast(Intent intent)
  {
    MisarelIpcRequest deserializedRequest;
    try
    {
      // Reads the request object stored in the intent under this extra key; a malformed or missing
      // object throws DeserializationException.
      deserializedRequest = MisarelIpcIntentSerializableDefaults.deserializeFrom(MisarelIpcRequest.class, intent,
          "COMMON_IPC_REQUEST_OBJ");
    }
    catch (MisarelIpcIntentSerializable.DeserializationException e)
    {
      // Listeners hear about the failure before it goes to the shared exception handler, and the
      // broadcast is then dropped.
      this.notifyListeners((IMisarelIpcListener listener) ->
          listener.onReceivedBroadcastDeserializationError(e));

      MisarelIpcExceptions.onExceptionCaught(e);
      return;
    }

    Logger.DIRECT.d(this.getClass(), "onReceivedRequestBroadcast(...) --> deserializedRequest: "
        + deserializedRequest);

    // The request is only delivered to listeners if its attached IPC key matches the expected hash.
    new AsyncBCryptCheck("$2a$06$.jQ7SIorPPhL8V/TsPyV7.0VS12CCHCbB4BlcqE2.I1pacw.U3gMS",
        deserializedRequest.getIpcKey().getValue())
        .setOnMismatchCallback(() -> Logger.DIRECT.w(MisarelIpcReceiver.class,
            "Received Misarel IPC request broadcast, but the request's attached IPC key is invalid."))
        .setOnMatchCallback(() -> this.notifyRequestReceived(deserializedRequest))
        .execute();
  }

  /**
   * Same path as onReceivedRequestBroadcast but under the response extra key, and with no key
   * check before delivery.
   */
  private void onReceivedResponseBroadcast(Intent intent)
  {
    MisarelIpcResponse deserializedResponse;
    try
    {
      deserializedResponse = MisarelIpcIntentSerializableDefaults.deserializeFrom(MisarelIpcResponse.class, intent,
          "COMMON_IPC_RESPONSE_OBJ");
    }
    catch (MisarelIpcIntentSerializable.DeserializationException e)
    {
      this.notifyListeners((listener) -> listener.onReceivedBroadcastDeserializationError(e));

      MisarelIpcExceptions.onExceptionCaught(e);
      return;
    }

    Logger.DIRECT.d(this.getClass(), "onReceivedResponseBroadcast(...) --> deserializedResponse: "
        + deserializedResponse);

    // Internal listener added in the constructor turns this into an OnResponseReceived event,
    // which AsyncMisarelIpcRequest subscribes to.
    this.notifyListeners((listener) -> listener.onResponseReceived(deserializedResponse));
  }

  //================================================================
  //
  // Methods
  //
  //================================================================

  public void addListener(IMisarelIpcListener instance)
  {
    AndroidThreadOps._assertIsOnMain();

    if (instance == null)
      throw new NullArgumentException("instance");

    // Queued with addDeferred and committed at once unless a notification is in progress, in which
    // case notifyListeners commits it after its loop.
    listenerList.addDeferred(instance);

    if (!isNotifyingListeners)
      listenerList.commitChanges();
  }

  public void removeListener(IMisarelIpcListener instance)
  {
    AndroidThreadOps._assertIsOnMain();

    if (instance == null)
      throw new NullArgumentException("instance");

    // Removal follows the same deferred rule as addListener, so removing a listener from inside a
    // callback takes effect only after the current loop.
    listenerList.removeDeferred(instance);

    if (!isNotifyingListeners)
      listenerList.commitChanges();
  }
}
