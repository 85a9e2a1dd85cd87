/*
 * Listens for a fingerprint match while the lock screen's background activity is active and the
 * screen is on, and fires the static Succeeded event on a match. After init, each created
 * background activity routes its active-state changes and the screen turning on to
 * handleInstantiationCheck. That method creates a detector only when fingerprint mode isn't
 * disabled, the activity is active, the screen is on, and no detector advocates instanceExists.
 * Each detector advocates that policy for its lifetime and starts a FingerprintManager
 * authentication tied to a CancellationSignal. It destroys itself when the activity goes inactive
 * or authentication errors, and after a success it replaces itself so listening continues.
 */
package com.misarel.lockscreen.core.passCode.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.instance.LockScreenDebugOverlayOps;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.processPersistence.LockScreenBackgroundActivity;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.evaluationUtil.PolicyHandler;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.refManagement.ScopeObject;

@TargetApi(Build.VERSION_CODES.M)
final
class FingerprintAuthDetector
        extends ScopeObject {

    /**
     * Feeds the enabled flag of the debug-button init method below.
     */
    private static final boolean SHOW_DEBUG_BUTTONS_ON_LOCK_SCREEN_OVERLAY = false;

    //region events

    public final static IActionEvent Succeeded;

    /**
     * Private invoker behind the read-only Succeeded view, so only this class can fire the event.
     */
    private static final ActionEvent onSucceeded = new ActionEvent()
            .setStaticNamespace(FingerprintAuthDetector.class)
            .setDisplayName("Succeeded");

    static {

        Succeeded = onSucceeded;
    }

    //endregion

    //region debug buttons

    @InvokeOnInit.ExtraLate(
            enabled = SHOW_DEBUG_BUTTONS_ON_LOCK_SCREEN_OVERLAY,
            debugOnly = true)
    private static void debugUtil_onInit() {

        LockScreenDebugOverlayOps.addPermanentButton("Trigger Fingerprint Auth. Succeeded Event", new Action1<LockScreenOverlay>() {

            @Override
            public void invoke(LockScreenOverlay arg) {

                onSucceeded.invoke();
            }
        });

        LockScreenDebugOverlayOps.addPermanentButton("Replace Fingerprint Auth. Detector Instances", new Action1<LockScreenOverlay>() {

            @Override
            public void invoke(LockScreenOverlay arg) {

                debugUtil_replaceDetectorInstances.invoke();
            }
        });
    }

    /**
     * Every live detector subscribes to this event, and firing it makes each one replace itself
     * with a new instance.
     */
    private static final ActionEvent debugUtil_replaceDetectorInstances = new ActionEvent()
            .setStaticNamespace(FingerprintAuthDetector.class)
            .setDisplayName("debugUtil_replaceDetectorInstances");

    //endregion

    //region instantiation handling

    private static final PolicyHandler instanceExists = PolicyHandler.newInstance(FingerprintAuthDetector.class, "instanceExists");

    /**
     * Called from several triggers, so every guard just returns when its condition fails. The
     * advocate check stops a second detector from starting while one exists.
     */
    private static void handleInstantiationCheck(LockScreenBackgroundActivity bgActivity) {

        if (FingerprintOps.evaluateEmployedMode() == FingerprintUnlockMode.DISABLED) {

            return;
        }

        if (!bgActivity.IsActive.get()) {

            return;
        }

        if (!LockScreenAppEnv.get().ScreenState.IsTurnedOn.get()) {

            return;
        }

        if (instanceExists.HasAdvocates.get()) {

            return;
        }

        try {

            // The instance is not kept in a variable. Its constructor registers it as an advocate,
            // and that advocacy is what later checks see.
            new FingerprintAuthDetector(bgActivity, FingerprintOps.produceCryptoObject());

        } catch (FingerprintOps.CryptoObjectProductionFailureException e) {

            // A crypto object failure is only logged. No detector starts until a later trigger
            // runs the check again.
            Logger.DIRECT.wStackTrace(FingerprintAutoUnlockHandler.class, e);
        }
    }

    @InvokeOnInit.ExtraLate
    private static void onInit() {

        // Each new background activity gets two triggers plus an immediate check, so a detector
        // can start at creation, on activation, or when the screen turns on.
        LockScreenBackgroundActivity.Created.addCallback(new Action1<LockScreenBackgroundActivity>() {

            @Override
            public void invoke(
                    final LockScreenBackgroundActivity lockScreenBackgroundActivity) {

                lockScreenBackgroundActivity.IsActive.getOnChangedEvent().addCallback(new Action1<Boolean>() {

                    @Override
                    public void invoke(Boolean newValue) {

                        handleInstantiationCheck(lockScreenBackgroundActivity);
                    }
                });

                // This callback is scoped to the activity, so it belongs to that activity's scope.
                LockScreenAppEnv.get().ScreenState.TurnedOn.addScopedCallback(lockScreenBackgroundActivity, new Action() {

                    @Override
                    public void invoke() {

                        handleInstantiationCheck(lockScreenBackgroundActivity);
                    }
                });

                handleInstantiationCheck(lockScreenBackgroundActivity);
            }
        });
    }

    /**
     * The activity is copied first because destruction clears bgActivity in onDestroyStarting. The
     * check that follows needs it, and with this detector's advocate gone it can create the
     * replacement.
     */
    private void handleReplacementOfSelfWithNew() {

        final LockScreenBackgroundActivity bgActivity = this.bgActivity;

        destroySafe();

        handleInstantiationCheck(bgActivity);
    }

    private LockScreenBackgroundActivity bgActivity;

    //endregion

    //region ctor

    private FingerprintAuthDetector(
            LockScreenBackgroundActivity bgActivity,
            final FingerprintManager.CryptoObject cryptoObject) {

        super();

        // Registered first, so instanceExists reports this detector for as long as it lives.
        instanceExists.addScopedAdvocate(this);

        this.bgActivity = bgActivity;

        // Deactivation ends this detector. Reactivation is handled by the static trigger, not
        // here.
        bgActivity.IsActive.getOnChangedEvent().addScopedCallback(this, new Action1<Boolean>() {

            @Override
            public void invoke(Boolean newValue) {

                if (!newValue) {

                    destroySafe();
                }
            }
        });

        debugUtil_replaceDetectorInstances.addScopedCallback(this, new Action() {

            @Override
            public void invoke() {

                handleReplacementOfSelfWithNew();
            }
        });

        // The callback methods are synchronized on the callback object, so their bodies never run
        // concurrently.
        final FingerprintManager.AuthenticationCallback authenticationCallback = new FingerprintManager.AuthenticationCallback() {

            @Override
            public synchronized void onAuthenticationError(int errorCode, CharSequence errString) {

                logger.d("onAuthenticationError(...) --> errorCode: " + errorCode + " ---- errString: " + errString);

                // The session has ended; destroying drops the advocate so the next check (screen on
                // or activity state change) can create a new instance.
                if (!hasDisposalStarted()) {

                    destroySafe();
                }
            }

            @Override
            public synchronized void onAuthenticationFailed() {

                logger.d("onAuthenticationFailed()");
            }

            @Override
            public synchronized void onAuthenticationHelp(int helpCode, CharSequence helpString) {

                logger.d("onAuthenticationHelp(...) --> helpCode: " + helpCode + " ---- helpString: " + helpString);
            }

            @Override
            public synchronized void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

                logger.d("onAuthenticationSucceeded(...) --> result != null: " + (result != null));

                // A success that arrives after disposal began is ignored, so a cancelled session
                // cannot fire Succeeded.
                if (hasDisposalStarted()) {

                    return;
                }

                onSucceeded.invoke();

                // A success ends this session as well, and the replacement starts a new
                // authentication for the next touch.
                handleReplacementOfSelfWithNew();
            }
        };

        // Kept so onDestroyStarting can cancel the authentication. It is passed to authenticate
        // with flags 0 and a null handler.
        onDisposalCleanup = new CancellationSignal();

        ((FingerprintManager) bgActivity.getSystemService(Context.FINGERPRINT_SERVICE)).

                authenticate(

                        cryptoObject,

                        onDisposalCleanup,

                        0,

                        authenticationCallback,

                        null);
    }

    //endregion

    //region onDestroyStarting

    private CancellationSignal onDisposalCleanup;

    @Override
    protected void onDestroyStarting() {

        // Cleared so a destroyed detector no longer holds a reference to the activity.
        bgActivity = null;

        // stop listening for fingerprint events

        onDisposalCleanup.cancel();

        onDisposalCleanup = null;
    }

    //endregion
}
