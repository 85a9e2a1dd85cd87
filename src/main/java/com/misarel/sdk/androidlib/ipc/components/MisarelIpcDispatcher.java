/*
 * Builds and broadcasts IPC traffic for the host app: events, requests and responses are each
 * serialized into an Intent and sent with the stored context. Events are created from their class,
 * stamped with the host package, session number, process ID, an optional persisted serial number
 * and a jittered timestamp, then handed to the caller's initializer before serialization. Requests
 * take a code built from the session identifier plus an in-memory counter, the optional IPC key
 * and the host package as return address, and responses are later sent back to that address. Every
 * public method starts with the main-thread assertion, and the two counters have no other
 * synchronization.
 */
package com.misarel.sdk.androidlib.ipc.components;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.android.AndroidThreadOps;
import com.misarel.mx.android.serializationUtil.PersistentLong;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.LongOps;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.ipc.MisarelIpcKey;
import com.misarel.sdk.androidlib.ipc.MisarelSessionIdentifier;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;
import com.misarel.sdk.androidlib.ipc.events.MisarelAppMonitorEventBase;
import com.misarel.sdk.androidlib.ipc.events.MisarelAppMonitorEventDefaults;
import com.misarel.sdk.androidlib.ipc.events.MisarelAppMonitorEventOps;
import com.misarel.sdk.androidlib.ipc.requests.MisarelIpcRequest;
import com.misarel.sdk.androidlib.ipc.requests.MisarelIpcRequestCode;
import com.misarel.sdk.androidlib.ipc.requests.MisarelIpcResponse;

/** Handle for sending IPC events and requests to one or more
    recipient apps. */
@SuppressWarnings("WeakerAccess")
public final class MisarelIpcDispatcher
{
  //================================================================
  //
  // Construction
  //
  //================================================================

  /**
   * @param context The application context under which this dispatcher
   *   will be operating.
   * @param sharedPrefsFile The preferences-file in which this dispatcher
   *   will persistently store event serial-number values. This must not
   *   be `null`.
   * @param sessionIdentifier The session identifier for the
   *   dispatcher-host's execution session. This will be used for both
   *   potentially attaching session identifiers to dispatched events, etc.,
   *   as well as for generating request identifiers for any MisarelIpcRequest's
   *   instantiated by the dispatcher. */
  public MisarelIpcDispatcher(Context context,
                            @NonNull SharedPreferences sharedPrefsFile,
                            MisarelSessionIdentifier sessionIdentifier)
  {
    // Here the preferences file is required and no IPC key is given, so events carry persisted
    // serial numbers and requests carry a null key.
    this(context, sharedPrefsFile, false, sessionIdentifier, null);
  }

  /**
   * @param context The application context under which this dispatcher
   *   will be operating.
   * @param sessionIdentifier The session identifier for the
   *   dispatcher-host's execution session. This will be used for both
   *   potentially attaching session identifiers to dispatched events, etc.,
   *   as well as for generating request identifiers for any MisarelIpcRequest's
   *   instantiated by the dispatcher. */
  public MisarelIpcDispatcher(Context context,
                            MisarelSessionIdentifier sessionIdentifier,
                            @Nullable MisarelIpcKey ipcKey)
  {
    // With no preferences file, events from this dispatcher get a null serialNumber.
    this(context, null, true, sessionIdentifier, ipcKey);
  }

  private MisarelIpcDispatcher(Context context,
                             SharedPreferences sharedPrefsFile,
                             boolean isSharedPrefsFileOptional,
                             MisarelSessionIdentifier sessionIdentifier,
                             @Nullable MisarelIpcKey ipcKey)
  {
    // Only the file-requiring path can fail here; the key-taking constructor passes null with the
    // optional flag set, so it skips the throw.
    if (!isSharedPrefsFileOptional && (sharedPrefsFile == null))
      throw new NullArgumentException("sharedPrefsFile");

    this.context = context;
    // Derived from the context once and stamped on every event as sourceAppIdentifier.
    this.identifier = MisarelAppMonitorEventDefaults.getAppPackageName(context);

    this.sessionIdentifier = sessionIdentifier;
    // Captured once at construction, so every event from this dispatcher reports the same process
    // ID.
    this.sessionPID = android.os.Process.myPid();

    this.ipcKey = ipcKey;

    if (sharedPrefsFile != null)
    {
      // The key is a fixed string, so every dispatcher built over the same preferences file reads
      // and advances one shared stored counter, which begins at 1 when nothing is stored yet.
      this.nextSerialNumberProperty = PersistentLong.constructNew()
          .setFile(sharedPrefsFile)
          .setKey("com.misarel.mx.android.misarelCommon.MonitorAppEventDispatcher.nextSerialNumberProperty")
          .setNonNull()
          .setInitialValue(1L);
    }
    else
      this.nextSerialNumberProperty = null;
  }

  //================================================================
  //
  // Public-interface methods
  //
  //================================================================

  /** Dispatches an event. */
  public <TEvent extends MisarelAppMonitorEventBase> void dispatchEvent(
      Class<TEvent> eventClass, Initializer<TEvent> eventInitializer)
  {
    AndroidThreadOps._assertIsOnMain();

    TEvent eventObj = ClassOps.newInstanceOf(eventClass);

    eventObj.sourceAppIdentifier = identifier;
    eventObj.sourceAppSessionNumber = sessionIdentifier.tryGetSerialNumberValue();
    eventObj.sourceAppSessionPID = sessionPID;

    // Events take their serial number from the stored counter; without a preferences file the
    // field stays null.
    PersistentLong _nextSerialNumberProperty = nextSerialNumberProperty;
    eventObj.serialNumber = _nextSerialNumberProperty == null ? null :
        LongOps.getAndIncrement(_nextSerialNumberProperty);

    // The timestamp and source fields are set before the initializer runs, so the initializer sees
    // them and may overwrite them.
    eventObj.setBroadcastTimestamp(MisarelAppMonitorEventDefaults.jitteredNow());
    eventInitializer.initialize(eventObj);

    // The intent template depends on the event's format, and serialization must follow the
    // initializer or the caller's changes would not be sent.
    Intent intent = MisarelAppMonitorEventOps.newBroadcastableEventTemplateIntent(eventObj.getFormat());
    eventObj.serializeStateInto(intent);
    // Unlike requests and responses, events get no target package on their intent.
    context.sendBroadcast(intent);
  }

  /** Dispatches a generic message. */
  public void dispatchMessageEvent(Initializer<GenericMessageEvent> eventInitializer)
  {
    // A thin wrapper that fixes the event class to GenericMessageEvent.
    this.dispatchEvent(GenericMessageEvent.class, eventInitializer);
  }

  /** Dispatches a request to the specified recipient-app. */
  public void dispatchRequest(String recipientPackageName,
                              MisarelIpcRequest requestObj)
  {
    AndroidThreadOps._assertIsOnMain();

    Logger.DIRECT.d(this.getClass(), "dispatchRequest(...) --> "
        + "recipientPackageName: " + recipientPackageName
        + " --- requestObj: " + requestObj);

    Intent intent = new Intent("com.misarel.androidCommon.GENERIC_REQUEST_BROADCAST_ACTION");
    // Limits delivery to the one recipient package.
    intent.setPackage(recipientPackageName);

    // The receiving side must read the request from this same extra name.
    requestObj.serializeInto(intent, "COMMON_IPC_REQUEST_OBJ");
    context.sendBroadcast(intent);
  }

  /** Dispatches a response to the specified recipient-app. */
  public void dispatchResponse(String recipientPackageName,
                               MisarelIpcResponse responseObj)
  {
    AndroidThreadOps._assertIsOnMain();

    Logger.DIRECT.d(this.getClass(), "dispatchResponse(...) --> "
        + "recipientPackageName: " + recipientPackageName
        + " --- responseObj: " + responseObj);

    Intent intent = new Intent("com.misarel.androidCommon.GENERIC_RESPONSE_BROADCAST_ACTION");
    // Targets the package given by the caller, normally the request's return address.
    intent.setPackage(recipientPackageName);

    // The extra name differs from the request one, so responses and requests stay apart in the
    // intent.
    responseObj.serializeInto(intent, "COMMON_IPC_RESPONSE_OBJ");
    context.sendBroadcast(intent);
  }

  /** Instantiates and returns a new `MisarelIpcRequest` for the dispatcher's session. */
  public MisarelIpcRequest instantiateNewRequest(
      Initializer<MisarelIpcRequest> requestInitializer)
  {
    AndroidThreadOps._assertIsOnMain();

    MisarelIpcRequestCode requestCode = new MisarelIpcRequestCode();
    requestCode.setSessionIdentifier(sessionIdentifier);
    // Post-increment: the first request from a new dispatcher gets 1, the next 2. The counter
    // lives only in memory, so it restarts for each instance, and the session identifier in the
    // code tells sessions apart.
    requestCode.setSerialNumber(nextRequestSerialNumber++);

    MisarelIpcRequest resultRequestObj = new MisarelIpcRequest();
    resultRequestObj.setIpcKey(ipcKey);
    resultRequestObj.setRequestCode(requestCode);
    // The return address is the host's own package, which the responding side later passes to
    // dispatchResponse.
    resultRequestObj.setResponseReturnAddressPackageName(context.getPackageName());

    // The initializer runs after the key, code and return address are set, so it may override any
    // of them.
    requestInitializer.initialize(resultRequestObj);
    return resultRequestObj;
  }

  //================================================================
  //
  // Private-interior fields
  //
  //================================================================

  private final Context context;

  /* An identifier for the source-app. */
  private final String identifier;

  /* An identifier for the source-app's session. */
  private final MisarelSessionIdentifier sessionIdentifier;

  /* Hold the source-app's process ID. */
  private @Nullable final Integer sessionPID;

  /**
   * Null when built through the preferences-file constructor, and copied onto every request.
   */
  private @Nullable final MisarelIpcKey ipcKey;

  /**
   * Advanced only in instantiateNewRequest; not persisted.
   */
  private long nextRequestSerialNumber = 1L;

  /* Hold the next serial-number to be attached to a dispatched event. If null,
     then no serial-number will be attached to dispatched events. */
  private @Nullable final PersistentLong nextSerialNumberProperty;

  //================================================================
  //
  // Methods
  //
  //================================================================

  /** Dispatches a request to the recipient(s) represented by a specified
      package-name, returning a `MisarelIpcRequestCode` that can be listened to
      for any response to that request. */
  public MisarelIpcRequestCode dispatchRequest(String recipientPackageName,
                                             Initializer<MisarelIpcRequest> requestInitializer)
  {
    AndroidThreadOps._assertIsOnMain();

    // The request is fully built and initialized before it is sent, and its code is returned so
    // the caller can match the later response.
    MisarelIpcRequest dispatchedRequestObj = this.instantiateNewRequest(requestInitializer);
    this.dispatchRequest(recipientPackageName, dispatchedRequestObj);

    return dispatchedRequestObj.getRequestCode();
  }

  /**
   * Builds a response tied to the given request and sends it to that request's return address,
   * which is the package stamped by the requesting dispatcher in instantiateNewRequest.
   */
  public void dispatchResponse(MisarelIpcRequest associatedRequestObj,
                               Initializer<MisarelIpcResponse> responseInitializer)
  {
    AndroidThreadOps._assertIsOnMain();

    MisarelIpcResponse responseObj = new MisarelIpcResponse();
    responseObj.setAssociatedRequest(associatedRequestObj);
    // The initializer runs after the association is set, so it can read the request from the
    // response.
    responseInitializer.initialize(responseObj);

    this.dispatchResponse(associatedRequestObj.getResponseReturnAddressPackageName(), responseObj);
  }
}
