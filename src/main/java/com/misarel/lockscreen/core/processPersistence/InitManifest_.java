/*
 * Runs startup hooks in three phases, early, late and extra late, by handing each target's fully
 * qualified class name and method name to the supplied SdkModuleClass.Initializer in a fixed
 * order. Each phase method checks and sets its own static flag first, so a second call to the same
 * phase throws MultipleInitCallsException before invoking anything. Each phase also stores its
 * label in the static module field, which every call after the first in that method passes as the
 * label. Debug-only hooks sit inside isDebugBuild checks, and the caller decides when each phase
 * runs.
 */
package com.misarel.lockscreen.core.processPersistence;

import androidx.annotation.Keep;

import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.javalib.init.SdkModuleClass;

@Keep
public final class InitManifest_ implements SdkModuleClass.InitManifest {
    /**
     * Phase guards, one per method; being static they are shared by every InitManifest_ instance
     * in the class loader, so creating a fresh instance does not let a phase run again. mainDone
     * is the guard for invokeAllLate.
     */
    static boolean earlyDone;
    static boolean mainDone;
    static boolean lateDone;
    /**
     * Label for the phase currently or most recently run, overwritten at the start of each phase;
     * after invokeAllEarly, for example, it holds "LockScreenModule (EARLY)" until invokeAllLate
     * replaces it.
     */
    static String module;

    @Override
    public void invokeAllEarly(SdkModuleClass.Initializer initializer) {
        // The guard is checked and set before any hook runs: if a hook throws partway through,
        // earlyDone stays true, so calling invokeAllEarly again throws MultipleInitCallsException
        // instead of rerunning the hooks that already ran.
        if (earlyDone) {
            throw new InvokeOnInit.MultipleInitCallsException("Package com.misarel.lockscreen.core.processPersistence received multiple calls to invokeAllEarly.");
        }
        earlyDone = true;
        module = "LockScreenModule (EARLY)";
        // The first call passes the label literal rather than module, which holds the same text
        // just assigned. Hooks run one after another in listed order, so a hook that relies on
        // another's setup has to appear below it.
        initializer.invoke("LockScreenModule (EARLY)", "com.misarel.lockscreen.core.tutorials.FirstUnlockTutorialManager", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.tutorials.PostUnlockTutorialManager", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.instance.LockScreenHelperEvents", "onInit");
        // LockScreenDebugButtonBar and PatternLockImplementation get onInitEarly here and a
        // matching onInitLate in invokeAllLate, so their setup is split across the two phases.
        initializer.invoke(module, "com.misarel.lockscreen.core.instance.LockScreenDebugButtonBar", "onInitEarly");
        initializer.invoke(module, "com.misarel.lockscreen.core.instance.LockScreenDebugOverlayOps", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.instance.AspectRatioController", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.instance.ClockAndCalendarWidgetBehaviour", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.instance.LockScreenNavBarHider", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.passCode.pattern.PatternLockImplementation", "onInitEarly");
        // Method names vary by target, such as setupAutoInstantiationOnResetCodeRequestEnded here
        // or autoTest_onInit below, so each literal must match the method name declared on its
        // class exactly; the autoTest_ hooks in this phase are not gated by isDebugBuild.
        initializer.invoke(module, "com.misarel.lockscreen.core.passCode.overlay.ResetCodeRequestEndedFeedbackHint", "setupAutoInstantiationOnResetCodeRequestEnded");
        initializer.invoke(module, "com.misarel.lockscreen.core.passCode.overlay.PassCodeLockOverlay", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.presence.PauseMode", "autoTest_onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.widgetPaneAnimation.UpperWidgetGroupVisibilityAnimator", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.widgetPaneAnimation.DimWidgetsWhenOverlayFocusAssigned", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.widgetPaneAnimation.OnExitPrimaryUiWrapperAnimator", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.content.viewing.AutoVignetteAndBackgroundImageContrastController", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.content.viewing.DimBackgroundWhenOverlayFocusAssigned", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.content.viewing.__ContentLayoutPreviewRemover", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.content.viewing.ContentLayoutVisibilityAnimator", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.configs.LockScreenAppCrashRecoveryAction", "autoTest_onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.configs.ToggleOverrideState", "autoTest_onInit");
    }

    /**
     * Extra-late phase, guarded by lateDone; it is declared before invokeAllLate in the source,
     * but the order in which phases run is set by whoever drives them, not by position here.
     */
    @Override
    public void invokeAllExtraLate(SdkModuleClass.Initializer initializer) {
        if (lateDone) {
            throw new InvokeOnInit.MultipleInitCallsException("Package com.misarel.lockscreen.core.processPersistence received multiple calls to invokeAllExtraLate.");
        }
        lateDone = true;
        module = "LockScreenModule (EXTRA_LATE)";
        // LockScreenInitializationNotificationManager also gets onInitLate and debugUtil_onInit in
        // invokeAllLate; its extra-late hook runs first in this phase, ahead of the fingerprint
        // hooks and LockTypeImplementation.
        initializer.invoke("LockScreenModule (EXTRA_LATE)", "com.misarel.lockscreen.core.processPersistence.LockScreenInitializationNotificationManager", "onInitExtraLate");
        initializer.invoke(module, "com.misarel.lockscreen.core.passCode.fingerprint.FingerprintAuthDetector", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.passCode.fingerprint.FingerprintAutoUnlockHandler", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.passCode.LockTypeImplementation", "failSafe_onInit");
    }

    @Override
    public void invokeAllLate(SdkModuleClass.Initializer initializer) {
        // Guarded by mainDone rather than a flag named after this method; a second call throws
        // exactly as the other phases do.
        if (mainDone) {
            throw new InvokeOnInit.MultipleInitCallsException("Package com.misarel.lockscreen.core.processPersistence received multiple calls to invokeAllLate.");
        }
        mainDone = true;
        module = "LockScreenModule (LATE)";
        initializer.invoke("LockScreenModule (LATE)", "com.misarel.lockscreen.core.OverlayPermissionRequestActivity", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.OverlayPermissionRequestActivity", "debugUtil_onInit");
        // isDebugBuild is asked before every gated entry rather than once; in a release build each
        // gated hook is skipped and the next ungated one runs. Entries without the check,
        // including several named debugUtil_onInit, are invoked in every build as far as this
        // class is concerned.
        if (initializer.isDebugBuild()) {
            initializer.invoke(module, "com.misarel.lockscreen.core.debugUtil.MisarelAppMonitorIntegrator", "debugUtil_onInit");
        }
        initializer.invoke(module, "com.misarel.lockscreen.core.debugUtil.DeskClockEventListenerTest", "onInit");
        if (initializer.isDebugBuild()) {
            initializer.invoke(module, "com.misarel.lockscreen.core.debugUtil.AutoRequestForDebugBuildsOnStartup", "debugUtil_onInit");
        }
        // BackgroundActivityPresenceIndicator gets onInit in every build and debugUtil_onInit only
        // in debug builds, always in that order when both run.
        initializer.invoke(module, "com.misarel.lockscreen.core.debugUtil.BackgroundActivityPresenceIndicator", "onInit");
        if (initializer.isDebugBuild()) {
            initializer.invoke(module, "com.misarel.lockscreen.core.debugUtil.BackgroundActivityPresenceIndicator", "debugUtil_onInit");
        }
        initializer.invoke(module, "com.misarel.lockscreen.core.debugUtil.LockScreenGraphicsDrawIndicator", "onInitLate");
        initializer.invoke(module, "com.misarel.lockscreen.core.debugUtil.LockScreenComponentCallbackLogger", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.debugUtil.LockScreenDebugFrameUpdateIndicatorView", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.apmDebugging.LockScreenAPMDebugKit", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.OverlayPermissionRequestTestActivity", "debugUtil_onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.processPersistence.LockScreenBackgroundNotificationService", "debugUtil_onInit");
        // LockScreenAppLaunchType, whose values the receivers in this package pass to
        // LockScreenModule, gets its autoTest_onInit only in debug builds; the rest of this
        // package's hooks run unconditionally.
        if (initializer.isDebugBuild()) {
            initializer.invoke(module, "com.misarel.lockscreen.core.processPersistence.LockScreenAppLaunchType", "autoTest_onInit");
        }
        initializer.invoke(module, "com.misarel.lockscreen.core.processPersistence.LockScreenPersistenceMethodType", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.processPersistence.LockScreenInitializationNotificationService", "debugUtil_onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.processPersistence.LockScreenInitializationNotificationManager", "onInitLate");
        initializer.invoke(module, "com.misarel.lockscreen.core.processPersistence.LockScreenInitializationNotificationManager", "debugUtil_onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.processPersistence.LockScreenWatchdogTimer", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.processPersistence.LockScreenWatchdogTimer", "debugUtil_onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.processPersistence.LockScreenBackgroundNotificationManager", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.processPersistence.LockScreenBackgroundActivity", "onLateInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.processPersistence.LockScreenBackgroundActivity", "debugUtil_onInit");
        if (initializer.isDebugBuild()) {
            initializer.invoke(module, "com.misarel.lockscreen.core.LockScreenDebugPrefs", "debugUtil_onInit");
        }
        // Unlock gesture hooks: the interpreter is set up before the visual and haptic reactions
        // listed after it, and UnlockGestureHapticFeedback adds a debug hook only in debug builds.
        initializer.invoke(module, "com.misarel.lockscreen.core.unlockGesture.UnlockGestureInterpreter", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.unlockGesture.PostUnlockExpandingCircle", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.unlockGesture.DimBackgroundWhenUnlockDragThresholdExceeded", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.unlockGesture.UnlockGestureHapticFeedback", "onInit");
        if (initializer.isDebugBuild()) {
            initializer.invoke(module, "com.misarel.lockscreen.core.unlockGesture.UnlockGestureHapticFeedback", "debugUtil_onInit");
        }
        initializer.invoke(module, "com.misarel.lockscreen.core.unlockGesture.UnlockGestureDragExpandableCircle", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.unlockGesture.ThresholdExceededIndicatorCircle", "onInit");
        // LockScreenActivity and ActivitylessLockScreen both get onInit in every build, whichever
        // launch type is reported.
        initializer.invoke(module, "com.misarel.lockscreen.core.instance.LockScreenActivity", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.instance.ParallaxToggleButtonBehaviour", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.instance.ActivitylessLockScreen", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.instance.LockScreenDebugButtonBar", "onInitLate");
        initializer.invoke(module, "com.misarel.lockscreen.core.instance.OrientationBasedParallaxing", "onInit");
        if (initializer.isDebugBuild()) {
            initializer.invoke(module, "com.misarel.lockscreen.core.instance.LockScreenComponentManager", "debugUtil_onInit");
        }
        initializer.invoke(module, "com.misarel.lockscreen.core.instance.LockScreenBitmapPool", "onInit");
        if (initializer.isDebugBuild()) {
            initializer.invoke(module, "com.misarel.lockscreen.core.instance.LockScreenBitmapPool", "debugUtil_onInit");
        }
        // FingerprintAutoUnlockHandlerStateWidget is set up in this late phase, while
        // FingerprintAuthDetector and FingerprintAutoUnlockHandler are set up only in
        // invokeAllExtraLate.
        initializer.invoke(module, "com.misarel.lockscreen.core.passCode.fingerprint.FingerprintAutoUnlockHandlerStateWidget", "static_onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.passCode.fingerprint.FingerprintPrefs", "debugUtil_onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.passCode.fingerprint.FingerprintOps", "debugUtil_onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.passCode.fingerprint.SemiUnlockOverlayAnimator", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.passCode.pattern.PatternCodeImageGenerator", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.passCode.pattern._PatternDebugUtilOps", "debugOnly_onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.passCode.pattern.PatternLockImplementation", "onInitLate");
        initializer.invoke(module, "com.misarel.lockscreen.core.passCode.pin.PinLockImplementation", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.passCode.setup.PostResetCodeUsageRedirectToSetupActivity", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.passCode.setup.PassCodeSavedFeedbackHint", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.LockScreenPrefs", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.LockScreenPrefs", "debugUtil_onInit");
        // Presence hooks run in the order pausing, UI host tracker, presence manager, then
        // ImplVariantSelector; LockScreenUIHostTracker and LockScreenPresenceManager are the
        // classes that UiHostTrackerAction and PresenceManagerAction call into.
        initializer.invoke(module, "com.misarel.lockscreen.core.presence.LockScreenPausing", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.presence.LockScreenUIHostTracker", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.presence.LockScreenPresenceManager", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.presence.LockScreenPresenceManager", "debugUtil_onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.presence.ImplVariantSelector", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.content.viewing.LockScreenViewPagerScroller", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.content.viewing.ContentEdgeTapNavController", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.content.viewing.LockScreenContentLayoutHost", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.content.viewing.LockScreenContentPagerAdapter", "onInit");
        // Both icon swipe graphics variants, overlay-based and circle-based, are initialized
        // unconditionally, and InteractionGestureConfig follows them.
        initializer.invoke(module, "com.misarel.lockscreen.core.content.interaction.iconSwipeGestureImpl.IconSwipeInteractionGestureInterpreter", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.content.interaction.iconSwipeGestureImpl.IconSwipeInteractionGraphics__OverlayBased", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.content.interaction.iconSwipeGestureImpl.IconSwipeInteractionGraphics__CircleBased", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.content.interaction.InteractionGestureConfig", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.content.interaction.LikeButtonTapAnimation", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.content.interaction.contentTapGestureImpl.ContentTapInteractionGestureInterpreter", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.content.interaction.tapToExit.MainTapToExitScenarioGuiDecorator", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.content.interaction.InteractionWidgetManager", "onInit");
        if (initializer.isDebugBuild()) {
            initializer.invoke(module, "com.misarel.lockscreen.core.content.ContentItemViewEndReason", "autoTest_onInit");
        }
        // LockScreenAdLayoutEnvironment runs onInit then debugUtil_onInit; AdLayoutEntity gets
        // debugUtil_onInit in every build and tempDebugUtil_onInit only in debug builds.
        initializer.invoke(module, "com.misarel.lockscreen.core.content.layout.LockScreenAdLayoutEnvironment", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.content.layout.LockScreenAdLayoutEnvironment", "debugUtil_onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.content.layout.AdLayoutEntity", "debugUtil_onInit");
        if (initializer.isDebugBuild()) {
            initializer.invoke(module, "com.misarel.lockscreen.core.content.layout.AdLayoutEntity", "tempDebugUtil_onInit");
        }
        initializer.invoke(module, "com.misarel.lockscreen.core.content.util.DefaultPlaceholderAdLayoutImpl", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.content.LockScreenContentConfig", "debugUtil_onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.debugButtons.FakePhoneRingingForFewSeconds", "onInit");
        initializer.invoke(module, "com.misarel.lockscreen.core.debugButtons.LogLockScreenOverlayViewHierarchy", "onInit");
        // ActionUserPresentIntentReceiver is the final hook of the late phase, after all content
        // and debug button setup.
        initializer.invoke(module, "com.misarel.lockscreen.core.ActionUserPresentIntentReceiver", "onInit");
    }
}
