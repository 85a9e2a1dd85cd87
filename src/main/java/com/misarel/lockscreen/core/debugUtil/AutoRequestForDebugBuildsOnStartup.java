/*
 * In debuggable builds whose debug config asks for it, listens for activity resumes and offers a
 * dialog leading to the draw-overlay permission settings. The dialog is offered only while that
 * permission is missing and the user has not chosen "Never", a choice persisted in the main
 * preferences. Each dialog gets its own scope: the next activity pause destroys that scope, and
 * destroying the scope runs a DialogCancelAction built for that dialog.
 */
package com.misarel.lockscreen.core.debugUtil;

import android.app.Activity;
import android.app.AlertDialog;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.R;
import com.misarel.mx.android.environmentUtil.ActivityLifecycleCallbackHandler;
import com.misarel.mx.android.environmentUtil.OverlayDrawPermissionOps;
import com.misarel.mx.android.serializationUtil.PersistentBoolean;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.IProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.LazyInitChangeNotifyingProperty;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IInvokableActionEvent1;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

final class AutoRequestForDebugBuildsOnStartup {

    /**
     * A persistent non-null boolean, default false, created lazily on first access; it becomes
     * true once the user picks "Never".
     */
    private static final IProperty<Boolean> hasUserOptedToNotGrantPermissionThroughThisMechanism =
            new LazyInitChangeNotifyingProperty<>() {
                @Override
                protected IChangeNotifyingProperty<Boolean> onInitialize() {
                    return (
                            PersistentBoolean.constructNew()
                                    .setFile(LockScreenAppEnv.get().MainPrefs)
                                    .setKey("com.misarel.lockscreen.core.uiUtil.AutoRequestForDebugBuildsOnStartup.hasUserOptedToNotGrantPermissionThroughThisMechanism")
                                    .setNonNull()
                                    .setInitialValue(false)
                    );
                }
            };


    @InvokeOnInit.Late(debugOnly = true)
    private static void debugUtil_onInit() {
        // Returns early unless the app is debuggable and the debug config enables the startup
        // request.
        if (!LockScreenAppEnvOps.isDebuggable()) return;
        if (!LockScreenAppEnv.getLockScreenDebugConfig().requestOverlayDrawPermissionOnStartup) return;

        // Registers a lifecycle handler parented to the app env that forwards resumes to
        // onActivityResumed and pauses to the onActivityPaused event.
        ActivityLifecycleCallbackHandler.constructNew()
                .setParent(LockScreenAppEnv.get())
                .setNamespace(ClassOps.composeDisplayNameFor(AutoRequestForDebugBuildsOnStartup.class))
                .setDisplayName(ClassOps.composeDisplayNameFor(ActivityLifecycleCallbackHandler.class))
                .setApplication(LockScreenAppEnv.getApplication())
                .setOnActivityResumedCallback(AutoRequestForDebugBuildsOnStartup::onActivityResumed)
                .setOnActivityPausedCallback(onActivityPaused)
                .instantiate();
    }


    /**
     * Event fired on each activity pause; each dialog attaches a scoped callback to it. Its logger
     * is disabled.
     */
    private final static IInvokableActionEvent1<Activity> onActivityPaused =
            new ActionEvent1<Activity>()
                    .setStaticNamespace(AutoRequestForDebugBuildsOnStartup.class)
                    .setDisplayName("onActivityPaused")
                    .disableLogger();

    private static void onActivityResumed(Activity newActivity) {
        // Checked on every resume, so granting the permission or choosing "Never" stops later
        // prompts.
        if (LockScreenAppEnv.get().IsDrawOverlaysPermissionGranted.get()) return;
        if (hasUserOptedToNotGrantPermissionThroughThisMechanism.get()) return;

        // Owns this dialog's cleanup; both the cancel action and the pause callback are tied to
        // it.
        final var dialogScope = new OwnableScopeObject();
        final var dialog = new AlertDialog.Builder(newActivity, R.style.Theme_AppCompat_Light_Dialog_Alert_2)
                .setTitle("Draw-overlay permission")
                .setMessage(
                        "Since this is a debug build, you are now given the opportunity to enable the 'draw overlays'-permission right away.\n"
                        + "\n"
                        + "This is useful if you may want to access the debug-overlay immediately."
                )
                .setNegativeButton(
                        "Never"
                        , (dialogInterface, i) -> {

                            // Persisted, so later resumes return early at the opt-out check.
                            hasUserOptedToNotGrantPermissionThroughThisMechanism.set(true);

                            dialogInterface.dismiss();
                        }
                )
                .setNeutralButton(
                        "Not now"
                        , (dialogInterface, i) -> dialogInterface.dismiss()
                )
                .setPositiveButton(
                        "Grant permission"
                        , (dialogInterface, i) -> {
                            // Dismisses first, then opens the permission settings from the
                            // application context.
                            dialogInterface.dismiss();
                            OverlayDrawPermissionOps.gotoAssociatedSettingActivity(LockScreenAppEnv.getApplication());
                        }
                )
                .setCancelable(false)
                .create();
        // Destroying the scope hands control to the cancel action for this dialog.
        dialogScope.getOnDestroyedEvent().addCallback(new DialogCancelAction(dialog));

        // The activity that showed the dialog pausing destroys its scope; each resume registers a
        // new callback scoped to its own dialog.
        onActivityPaused.addScopedCallback(dialogScope, oldActivity -> dialogScope.destroySafe());

        // Shown only after the cleanup hooks are in place.
        dialog.show();
    }
}
