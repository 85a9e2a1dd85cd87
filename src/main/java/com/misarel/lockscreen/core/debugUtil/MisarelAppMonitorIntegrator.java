/*
 * Reports the lock-screen app's activity to an external monitor app over IPC and broadcasts, as a
 * debug-only late init step. On each start it counts launches per version. When a persisted flag
 * is on, it registers receivers and callbacks that turn several kinds of event into monitor
 * message events: pings, memory queries, app-state requests, activity lifecycle changes, overlay
 * events, screen changes, memory pressure and exit. Free-text messages go through
 * broadcastNewAppMonitorMessageEvent, which normalises the header and hands an EventTypeDispatcher
 * to the IPC dispatcher. The static methods at the end fill a GenericMessageEvent or an IPC
 * response with type, header and body text. Three persisted preferences hold the shared state: the
 * last version string, the startup count and the enable flag.
 */
package com.misarel.lockscreen.core.debugUtil;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Debug;

import androidx.annotation.Nullable;

import com.misarel.content.api.ContentConfiguration;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.LockScreenPrefs;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.lockscreen.core.instance.LockScreenComponentEntity;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.lockscreen.core.instance.LockScreenHelperEvents;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.LockScreenUiStage;
import com.misarel.lockscreen.core.processPersistence.LockScreenBackgroundActivity;
import com.misarel.lockscreen.core.processPersistence.LockScreenModule;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.IntentFilterOps;
import com.misarel.mx.android.environmentUtil.ActivityLifecycleStage;
import com.misarel.mx.android.environmentUtil.SystemLockScreenState;
import com.misarel.mx.android.environmentUtil.TrimMemoryHint;
import com.misarel.mx.android.serializationUtil.PersistentBoolean;
import com.misarel.mx.android.serializationUtil.PersistentInteger;
import com.misarel.mx.android.serializationUtil.PersistentString;
import com.misarel.mx.java.BoolOps;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.EnumOps;
import com.misarel.mx.java.IntOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.MemoryUnit;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;
import com.misarel.sdk.androidlib.ipc.events.MisarelAppMonitorEventFormat;
import com.misarel.sdk.androidlib.ipc.events.MisarelAppMonitorEventOps;
import com.misarel.sdk.androidlib.ipc.events.MisarelAppMonitorEventType;
import com.misarel.sdk.androidlib.ipc.requests.MisarelIpcRequest;
import com.misarel.sdk.androidlib.ipc.requests.MisarelIpcRequestType;
import com.misarel.sdk.androidlib.ipc.requests.MisarelIpcResponse;
import com.misarel.sdk.androidlib.ipc.requests.impl.AppStateInfoResponseData;
import com.misarel.sdk.api.SdkProperties;
import com.misarel.sdk.api.MisarelSdkDefaults;

/**
 * All members are static; the only state lives in the three persisted settings declared further
 * down.
 */
final class MisarelAppMonitorIntegrator
{
  /**
   * Header used when a caller passes an empty context, and also set directly by the low-memory and
   * trim-memory fills.
   */
  static final String appEventLabel = "(Application-level)";

  /**
   * Reports a phase of the helper's exit with the LockScreenHelperEvents display name as header
   * and the UNSPECIFIED type.
   */
  static void broadcastExitEndedEvent()
  {
    broadcastNewAppMonitorMessageEvent(LockScreenHelperEvents.class, "Event 'ExitEnded' invoked.");
  }

  static void broadcastExitStartedEvent()
  {
    broadcastNewAppMonitorMessageEvent(LockScreenHelperEvents.class, "Event 'ExitStarted' invoked.");
  }

  /**
   * Dispatches only while the screen reports on; when it is off nothing is sent and nothing is
   * queued for later.
   */
  static void dispatchScreenTurnedOnEventIfOn()
  {
    if (LockScreenAppEnv.get().ScreenState.isTurnedOn())
      LockScreenModule.getMisarelIpcDispatcher().dispatchMessageEvent(MonitorEventDispatcher.INSTANCE);
  }

  static void dispatchStaticMessageEvent()
  {
    LockScreenModule.getMisarelIpcDispatcher().dispatchMessageEvent(MonitorEventSink.INSTANCE);
  }

  /**
   * The startup bookkeeping runs even when monitor interaction is off, so the counts stay correct
   * if interaction is turned on later.
   */
  @InvokeOnInit.Late(debugOnly = true)
  private static void debugUtil_onInit()
  {
    // Compares the stored version string with the current one. The same version increments the
    // count, so the third run of a version stores 3. A different version, or the null stored on
    // first run, restarts the count at 1.
    if (ObjectOps.genericEquals(lastAppVersionNameOnStartup.get(), LockScreenAppEnvOps.composeDetailedVersionInfo()))
      IntOps.increment(appStartupCountForCurrentAppVersion);
    else {
      lastAppVersionNameOnStartup.set(LockScreenAppEnvOps.composeDetailedVersionInfo());
      appStartupCountForCurrentAppVersion.set(1);
    }

    // The flag is read only once here, so everything below is registered at startup only; turning
    // it on or off at runtime changes nothing until a restart, which the toggle's dialog offers.
    if (isInteractionWithMonitorAppEnabled.get()) {
      // Answers a ping broadcast with an empty context, which broadcastNewAppMonitorMessageEvent
      // replaces with the application-level label.
      LockScreenAppEnv.getApplication().registerReceiver(
        new BroadcastReceiver() {

          @Override
          public void onReceive(Context ctx, Intent intent)
          {
            broadcastNewAppMonitorMessageEvent("", "(Response to ping-request.)",
                                               MisarelAppMonitorEventType.MONITORED_APP_PING_RESPONSE);
          }
        }, IntentFilterOps.newWithActions("com.misarel.androidCommon.APP_MONITOR_PING_REQUEST_BROADCAST_ACTION")
      );

      // App-state requests are answered through the IPC dispatcher, with the original request
      // object passed along with the response dispatcher.
      LockScreenModule.getMisarelIpcReceiver().OnTypeMappedRequestReceived.addCallback(
        MisarelIpcRequestType.APP_STATE_INFO,
        (MisarelIpcRequest requestObject) -> {
          LockScreenModule.getMisarelIpcDispatcher().dispatchResponse(
            requestObject,
            IpcResponseEventDispatcher.INSTANCE
          );
        }
      );

      LockScreenAppEnv.getApplication().registerReceiver(
        new BroadcastReceiver() {

          @Override
          public void onReceive(Context ctx, Intent intent)
          {
            // Debug.MemoryInfo reports kilobytes. Private dirty memory is always counted, and
            // private clean memory is added on API 19 and up. The sum is then shown in megabytes
            // with two decimals, so 51200 kB reads as 50 MB.
            final Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memInfo);

            long usageAmount = memInfo.getTotalPrivateDirty();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
              usageAmount += memInfo.getTotalPrivateClean();

            broadcastNewAppMonitorMessageEvent(
              "",
              "[Mem. usage request response] "
              + MemoryUnit.convertedAmountToString(usageAmount, MemoryUnit.KILOBYTE, MemoryUnit.MEGABYTE, 2),
              MisarelAppMonitorEventType.MONITORED_APP_MEM_USAGE_RESPONSE
            );
          }
        }, IntentFilterOps.newWithActions("com.misarel.androidCommon.MEM_USAGE_REQUEST_BROADCAST_ACTION")
      );

      LockScreenAppEnv.get().AppActivityTracker.LifecycleStateChanged.addCallback(
        (Activity activity, ActivityLifecycleStage state) -> {
          // Only these four stages are forwarded; any other stage matches no case and is ignored.
          switch (state) {
            case CREATED:
            case RESUMED:
            case PAUSED:
            case DESTROYED:
              LockScreenModule.getMisarelIpcDispatcher().dispatchMessageEvent(
                new ActivityLifecycleEventDispatcher(activity, state));
              break;
          }
        }
      );

      // For each new overlay, one message reports its creation. An anonymous component entity
      // bound to that overlay then reports each callback overridden below as a component-callback
      // message; the entity is not kept in any variable here.
      LockScreenOverlay.Created.addCallback(
        (LockScreenOverlay lsOverlay) -> {

          LockScreenModule.getMisarelIpcDispatcher().dispatchMessageEvent(new OverlayEventDispatcher(lsOverlay));

          new LockScreenComponentEntity(lsOverlay) {

            @Override
            public void onLockScreenExitCommit(LockScreenExitScope exitScope)
            {
              // Produces text such as "(reason=X; unlockInputType=Y)", with "N/A" passed as the
              // fallback when an enum name cannot be obtained.
              dispatchLockScreenComponentCallbackMessageEvent(lsOverlay,
                                                              "Exit Commit",
                                                              StringOps.formatCSharpStyle(
                                                                "({0}={1}; {2}={3})",
                                                                "reason",
                                                                EnumOps.tryGetName(exitScope.getDismissalReason(),
                                                                                   "N/A"),
                                                                "unlockInputType",
                                                                EnumOps.tryGetName(exitScope.getUnlockInputType(),
                                                                                   "N/A")));
            }

            @Override
            public void onLockScreenInstanceTermination(LockScreenExitScope exitScope)
            {
              dispatchLockScreenComponentCallbackMessageEvent(lsOverlay, "Instance Termination");
            }

            @Override
            public void onLockScreenPresentationStart()
            {
              dispatchLockScreenComponentCallbackMessageEvent(lsOverlay, "Became Visible");
            }

            @Override
            public void onLockScreenPresentationStop()
            {
              dispatchLockScreenComponentCallbackMessageEvent(lsOverlay, "Became Hidden");
            }

            @Override
            public void onLockScreenReset(boolean animate)
            {
              dispatchLockScreenComponentCallbackMessageEvent(lsOverlay, "Reset", "(animate=" + animate + ")");
            }

            @Override
            public void onLockScreenUiStageChangeCommit(LockScreenUiStage newUiStage, boolean animate)
            {
              dispatchLockScreenComponentCallbackMessageEvent(lsOverlay,
                                                              "UI Stage Change Commit",
                                                              "(newUiStage=" + newUiStage.name() + "; animate="
                                                              + animate + ")");
            }
          };
        }
      );

      // This callback and the next one cover both orders of events. A message is sent when the
      // overlay starts existing while the screen is already on, or when the screen turns on while
      // an overlay already exists.
      LockScreenOverlay.InstanceExists.getOnChangedEvent().addCallback(
        (Boolean isTrue) -> {
          if (isTrue && LockScreenAppEnv.get().ScreenState.IsTurnedOn.get())
            LockScreenModule.getMisarelIpcDispatcher().dispatchMessageEvent(MonitorEventListener.INSTANCE);
        }
      );

      LockScreenAppEnv.get().ScreenState.IsTurnedOn.getOnChangedEvent().addCallback(
        (Boolean isTrue) -> {
          if (isTrue && LockScreenOverlay.InstanceExists.get())
            LockScreenModule.getMisarelIpcDispatcher().dispatchMessageEvent(MonitorEventRouter.INSTANCE);
        }
      );

      LockScreenAppEnv.get().ScreenState.IsTurnedOn_PostStateChange.addCallback(
        MonitorSyncAction.INSTANCE);

      // Each trim hint from the OS is forwarded as its own event carrying the hint value.
      LockScreenAppEnv.get().TrimMemory.addCallback(
        (TrimMemoryHint hint) -> {
          LockScreenModule.getMisarelIpcDispatcher().dispatchMessageEvent(new TrimMemoryEventDispatcher(hint));
        }
      );

      LockScreenAppEnv.get().LowMemory.addCallback(MonitorStopAction.INSTANCE);

      LockScreenHelperEvents.ExitStarted.addCallback(MonitorFlushAction.INSTANCE);
      LockScreenHelperEvents.ExitEnded.addCallback(MonitorResetAction.INSTANCE);

      // Debug-menu button that sends a dummy message with this class's display name as header and
      // UNSPECIFIED type.
      LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerButton(
        IDebugControlGroup.MISC_TESTS,
        "Broadcast dummy zentra-app monitor message event",
        ignored -> broadcastNewAppMonitorMessageEvent(MisarelAppMonitorIntegrator.class,
                                                      "(Manually-triggered dummy message-event broadcast.)"));

      // After recovery from a crash, the stored crash metadata is serialised into a template
      // intent and sent as an app broadcast. A RuntimeException here is handed to
      // throwIfDebugBuild instead of propagating directly.
      if (LockScreenModule.getAppCrashManager().HasRecoveredFromCrash) {
        try {
          final Intent crashBroadcastIntent =
            MisarelAppMonitorEventOps.newBroadcastableEventTemplateIntent(MisarelAppMonitorEventFormat.CRASH_OCCURRENCE_METADATA);

          LockScreenModule.getAppCrashManager().LastCrashMetadata.get().serializeStateInto(crashBroadcastIntent);

          LockScreenAppEnv.getApplication().sendBroadcast(crashBroadcastIntent);
        }
        catch (RuntimeException e) {
          LockScreenAppEnvOps.throwIfDebugBuild(e);
        }
      }

      // Startup summary, for example "Application startup #3 of version: <version>". The
      // exit-reason text is passed as remarks, so it lands in the second message body.
      broadcastNewAppMonitorMessageEvent("",
                                         StringOps.formatCSharpStyle(
                                           "Application startup #{0} of version: {1}",
                                           appStartupCountForCurrentAppVersion.get(),
                                           lastAppVersionNameOnStartup.get()
                                         ),
                                         "Previous process exit reason: ",
                                         MisarelAppMonitorEventType.APPLICATION_LIFECYCLE_CALLBACK);
    }

    // The toggle is registered whether or not interaction is enabled, so it can always be switched
    // back on. Its dialog cannot be cancelled, which forces a choice between restarting now,
    // later, or reverting.
    LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerToggle(
      IDebugControlGroup.MISC_TESTS,
      "Is interaction with monitor-app enabled?",
      isInteractionWithMonitorAppEnabled,
      (activity, newValue) -> {

        LockScreenAppEnvOps.newAlertDialogBuilder(activity)
          .setMessage("In order for this change to take effect, you must restart the application.")
          .setPositiveButton(
            "Restart Now",
            (DialogInterface dialog, int which) -> {
              dialog.dismiss();
              ContextOps.forceFullApplicationRestart(LockScreenAppEnv.getApplication());
            }
          )
          .setNeutralButton(
            "Not Now",
            (DialogInterface dialog, int which) -> dialog.dismiss()
          )
          .setNegativeButton(
            "Revert",
            (DialogInterface dialog, int which) -> {
              dialog.dismiss();
              // Flips the persisted flag back, undoing the value the toggle just stored.
              BoolOps.toggle(isInteractionWithMonitorAppEnabled);
            }
          )
          .setCancelable(false)
          .show();
      }
    );
  }

  /**
   * Passes null remarks, so no second message body is set.
   */
  private static void broadcastNewAppMonitorMessageEvent(@Nullable Object messageContext,
                                                         Object messageBody,
                                                         MisarelAppMonitorEventType typeInfo)
  {
    broadcastNewAppMonitorMessageEvent(messageContext, messageBody, null, typeInfo);
  }

  /**
   * Turns the class into its display name for the header and marks the event UNSPECIFIED.
   */
  private static void broadcastNewAppMonitorMessageEvent(Class messageContext, Object messageBody)
  {
    broadcastNewAppMonitorMessageEvent(ClassOps.composeDisplayNameFor(messageContext),
                                       messageBody,
                                       MisarelAppMonitorEventType.UNSPECIFIED);
  }

  /**
   * Logs first, then builds the header. A null context becomes the text "(null)" rather than the
   * application-level label. Body and remarks are passed on unchanged.
   */
  private static void broadcastNewAppMonitorMessageEvent(@Nullable final Object messageContext,
                                                         @Nullable final Object messageBody,
                                                         @Nullable final Object remarks,
                                                         final MisarelAppMonitorEventType typeInfo)
  {
    Logger.DIRECT.d(MisarelAppMonitorIntegrator.class,
                    "broadcastNewAppMonitorMessageEvent(...) --> messageHeader: " + messageContext
                    + " -- messageBody: " + messageBody);

    final String messageHeader = ObjectOps.tryToString(messageContext, "(null)");

    // An empty header falls back to the application-level label.
    final String usedMessageHeader = messageHeader.isEmpty()
                                     ? appEventLabel
                                     : messageHeader;

    LockScreenModule.getMisarelIpcDispatcher().dispatchMessageEvent(
      new EventTypeDispatcher(typeInfo, usedMessageHeader, messageBody, remarks));
  }

  private static void dispatchLockScreenComponentCallbackMessageEvent(final LockScreenOverlay lsOverlay,
                                                                      final String callbackDisplayName)
  {
    dispatchLockScreenComponentCallbackMessageEvent(lsOverlay, callbackDisplayName, null);
  }

  /**
   * Wraps an overlay callback into a component-callback event; miscInfo, when given, becomes the
   * second body line.
   */
  private static void dispatchLockScreenComponentCallbackMessageEvent(final LockScreenOverlay lsOverlay,
                                                                      final String callbackDisplayName,
                                                                      @Nullable final String miscInfo)
  {
    LockScreenModule.getMisarelIpcDispatcher().dispatchMessageEvent(
      new OverlayLabelEventDispatcher(lsOverlay, callbackDisplayName, miscInfo));
  }

  /**
   * Last version string seen at startup. It is nullable with a null initial value, so the first
   * run never matches and starts the count at 1.
   */
  private static final PersistentString
    lastAppVersionNameOnStartup = PersistentString.constructNew()
                                                  .setFile(LockScreenAppEnv.get().MainPrefs)
                                                  .setKey(
                                                    "com.misarel.android.debugUtil.MisarelAppMonitorInteraction.lastAppVersionNameOnStartup")
                                                  .setNullable()
                                                  .setInitialValue(null);

  /**
   * Startup count for the version stored above; it stays 0 until the first init sets it.
   */
  private static final PersistentInteger
    appStartupCountForCurrentAppVersion = PersistentInteger.constructNew()
                                                           .setFile(LockScreenAppEnv.get().MainPrefs)
                                                           .setKey(
                                                             "com.misarel.android.debugUtil.MisarelAppMonitorInteraction.appStartupCountForCurrentAppVersion")
                                                           .setNonNull()
                                                           .setInitialValue(0);

  /**
   * Defaults to whether the app is debuggable, so debuggable builds talk to the monitor app unless
   * the toggle turns this off.
   */
  private static final PersistentBoolean
    isInteractionWithMonitorAppEnabled = PersistentBoolean.constructNew()
                                                          .setFile(LockScreenAppEnv.get().MainPrefs)
                                                          .setKey(
                                                            "com.misarel.android.debugUtil.MisarelAppMonitorIntegrator.isInteractionWithMonitorAppEnabled")
                                                          .setNonNull()
                                                          .setInitialValue(LockScreenAppEnvOps.isDebuggable());

  /**
   * Fills the event with the system lock-screen state, evaluated when the event is filled, under
   * the LockScreenPrefs display name.
   */
  static void dispatchMessageHere(GenericMessageEvent event)
  {
    event.setType(MisarelAppMonitorEventType.SYSTEM_LOCK_SCREEN_PRESENCE_CHECK);
    event.setMessageHeaderFromDisplayNameOf(LockScreenPrefs.class);
    event.setMessageBody("Evaluated system lock-screen state: "
                         + EnumOps.tryGetName(SystemLockScreenState.evaluateFor(LockScreenAppEnv.getApplication())));
  }

  /**
   * Fills a fixed low-memory warning under the application-level header.
   */
  static void consumeMonitorEvent(GenericMessageEvent event)
  {
    event.setType(MisarelAppMonitorEventType.APPLICATION_LOW_MEMORY_WARNING);
    event.setMessageHeader(appEventLabel);
    event.setMessageBody("Low-memory warning");
  }

  /**
   * Builds an app-state payload from common application fields plus two values from the SDK
   * configuration: the global user key and the test-mode account id. The payload is attached to
   * the given response.
   */
  static void dispatchIpcResponseEvent(MisarelIpcResponse newResponseObj)
  {
    Application application = LockScreenAppEnv.getApplication();
    AppStateInfoResponseData data = new AppStateInfoResponseData();
    data.populateCommonAppFields(application);
    data.globalMisarelUserKey = MisarelSdkDefaults.getConfiguration().getProperty(SdkProperties.GLOBAL_USER_KEY);
    data.addapptrTestAccountId =
      MisarelSdkDefaults.getConfiguration().getProperty(ContentConfiguration.ADDAPPTR_TEST_MODE_ACCOUNT_ID);
    newResponseObj.setDataObj(data);
  }

  /**
   * The header is fixed. The first body is the activity's scope display name in brackets when it
   * implements IScopeHolder, otherwise "[Name-instance]" built from its class display name. The
   * second body is the stage name.
   */
  static void dispatchActivityLifecycleEvent(Activity activity, ActivityLifecycleStage state, GenericMessageEvent event)
  {
    event.setType(MisarelAppMonitorEventType.ACTIVITY_LIFECYCLE_CALLBACK);
    event.setMessageHeader("AppActivityTracker");
    event.setMessageBody(IScopeHolder.class.isAssignableFrom(activity.getClass())
                         ? "[" + IScopeHolder.class.cast(activity).getScope().getDisplayName() + "]"
                         : StringOps.formatCSharpStyle("[{0}-instance]",
                                                       ClassOps.composeDisplayNameFor(activity.getClass())));
    event.setMessageBody2(state.name());

    // Only a resumed LockScreenBackgroundActivity adds a third line, holding the launch tag read
    // from its intent.
    if (state == ActivityLifecycleStage.RESUMED
        && LockScreenBackgroundActivity.class.isAssignableFrom(activity.getClass()))
      event.setMessageBody3("LAUNCH_TAG: "
                            + LockScreenBackgroundActivity.IntentExtras.debugUtil_LAUNCH_TAG
                              .getFrom(activity.getIntent()));
  }

  /**
   * Reports overlay creation under the overlay's display name, with its presence context in the
   * second body, for example "(presenceContext=X)".
   */
  static void dispatchOverlayMessage(LockScreenOverlay lsOverlay, GenericMessageEvent event)
  {
    event.setType(MisarelAppMonitorEventType.MISAREL_LOCK_SCREEN_INSTANTIATION);
    event.setMessageHeaderFromDisplayName(lsOverlay.DisplayName);
    event.setMessageBody("Instance Creation");
    event.setMessageBody2(StringOps.formatCSharpStyle(
      "(presenceContext=" + lsOverlay.PresenceHost.launchArgs.presenceContext.name() + ")"));
  }

  /**
   * Reports an appearance under the overlay class's display name; dispatchMessageToListener sends
   * the same body under a fixed combined label.
   */
  static void handleMonitorEvent(GenericMessageEvent event)
  {
    event.setType(MisarelAppMonitorEventType.MISAREL_LOCK_SCREEN_APPEARANCE);
    event.setMessageHeaderFromDisplayNameOf(LockScreenOverlay.class);
    event.setMessageBody("Instance appeared.");
  }

  static void dispatchMessageToListener(GenericMessageEvent event)
  {
    event.setType(MisarelAppMonitorEventType.MISAREL_LOCK_SCREEN_APPEARANCE);
    event.setMessageHeader("LockScreenOverlay (+ ScreenState)");
    event.setMessageBody("Instance appeared.");
  }

  /**
   * The second body carries the hint's enum name.
   */
  static void dispatchTrimMemoryEvent(TrimMemoryHint hint, GenericMessageEvent event)
  {
    event.setType(MisarelAppMonitorEventType.APPLICATION_MEMORY_HINT_CALLBACK);
    event.setMessageHeader(appEventLabel);
    event.setMessageBody("Memory Trim Hint From OS");
    event.setMessageBody2(hint.name());
  }

  /**
   * Copies type, header and body as given; remarks set the second body only when they are
   * non-null.
   */
  static void dispatchMessage(MisarelAppMonitorEventType typeInfo, String usedMessageHeader, Object messageBody, Object remarks, GenericMessageEvent event)
  {
    event.setType(typeInfo);
    event.setMessageHeader(usedMessageHeader);
    event.setMessageBody(messageBody);

    if (remarks != null)
      event.setMessageBody2(remarks);
  }

  /**
   * The body becomes text such as "Component-callback: Reset". miscInfo such as "(animate=true)"
   * goes to the second body only when it is non-null.
   */
  static void dispatchLabelToOverlay(LockScreenOverlay lsOverlay, String callbackDisplayName, @Nullable String miscInfo, GenericMessageEvent event)
  {
    event.setType(MisarelAppMonitorEventType.MISAREL_LOCK_SCREEN_COMPONENT_CALLBACK);
    event.setMessageHeaderFromDisplayName(lsOverlay.DisplayName);
    event.setMessageBody("Component-callback: " + callbackDisplayName);

    if (miscInfo != null)
      event.setMessageBody2(miscInfo);
  }
}
