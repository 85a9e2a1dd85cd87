/*
 * Walks the user through the overlay permission as a result-returning activity.
 * LaunchIntentBuilder fills the launch extras. onCreate returns RESULT_OK at once when the
 * permission is already held; otherwise it shows the explanation, whose OK opens the system
 * setting for a result. However that screen ends, finishWithResult checks the permission again,
 * and a saved flag makes a recreated instance wait for the setting instead of asking twice.
 */
package com.misarel.lockscreen.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.misarel.mx.android.environmentUtil.ActivityIntentBuilderBase;
import com.misarel.mx.android.environmentUtil.OverlayDrawPermissionOps;
import com.misarel.user.api.OnboardingTask;

/**
 * Asks the user to grant the draw-over-other-apps permission: it explains why (the onboarding
 * task's texts, if one is given), opens the system setting and returns RESULT_OK once the
 * permission is granted, RESULT_CANCELED otherwise.
 */
public final class OverlayPermissionRequestActivity extends Activity {

    private static final String EXTRA_IS_CANCELABLE = "com.misarel.lockscreen.core.OverlayPermissionRequestActivity.IS_CANCELABLE";
    private static final String EXTRA_TITLE = "com.misarel.lockscreen.core.OverlayPermissionRequestActivity.TITLE";
    private static final String EXTRA_BODY_TEXT = "com.misarel.lockscreen.core.OverlayPermissionRequestActivity.BODY_TEXT";

    /**
     * onActivityResult acts only on results that carry this code.
     */
    private static final int SETTING_REQUEST_CODE = 1;

    private static final String STATE_SETTING_STARTED = "com.misarel.lockscreen.core.OverlayPermissionRequestActivity.SETTING_STARTED";

    /**
     * Set when the setting is started, and saved across recreation.
     */
    private boolean settingStarted;

    public static final class LaunchIntentBuilder extends ActivityIntentBuilderBase<LaunchIntentBuilder> {

        public LaunchIntentBuilder(Activity parentActivity) {
            super(parentActivity);
            setClass(OverlayPermissionRequestActivity.class);
        }

        public LaunchIntentBuilder setCancelable(boolean value) {
            // onCreate reads this with a default of true, so leaving the call out keeps the dialog
            // cancelable.
            InstancePrototype.putExtra(EXTRA_IS_CANCELABLE, value);
            return this;
        }

        public LaunchIntentBuilder setOnboardingTask(@Nullable OnboardingTask task) {
            // With no task, no title is set and the message falls back to
            // sdk_no_overlay_permission.
            if (task != null) {
                InstancePrototype.putExtra(EXTRA_TITLE, task.getTitle());
                InstancePrototype.putExtra(EXTRA_BODY_TEXT, task.getBodyText());
            }
            return this;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recreated while the setting is open: no dialog is shown, and the instance just waits for
        // onActivityResult.
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_SETTING_STARTED)) {
            settingStarted = true;
            return;
        }

        if (OverlayDrawPermissionOps.isGrantedFor(this)) {
            finishWithResult();
            return;
        }

        final Intent intent = getIntent();
        final String bodyText = intent.getStringExtra(EXTRA_BODY_TEXT);

        // Cancelling also finishes through finishWithResult, so it reports the current grant
        // state.
        new AlertDialog.Builder(this)
            .setTitle(intent.getStringExtra(EXTRA_TITLE))
            .setMessage(bodyText != null ? bodyText : getString(R.string.sdk_no_overlay_permission))
            .setCancelable(intent.getBooleanExtra(EXTRA_IS_CANCELABLE, true))
            .setOnCancelListener(dialog -> finishWithResult())
            .setPositiveButton(R.string.ok, (dialog, which) -> {
                // Set before leaving, so a state save during the setting screen records it.
                settingStarted = true;
                startActivityForResult(OverlayDrawPermissionOps.newAssociatedSettingActivityIntent(this), SETTING_REQUEST_CODE);
            })
            .show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SETTING_STARTED, settingStarted);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The setting's own resultCode is ignored; only the re-checked grant counts.
        if (requestCode == SETTING_REQUEST_CODE) {
            finishWithResult();
        }
    }

    private void finishWithResult() {
        setResult(OverlayDrawPermissionOps.isGrantedFor(this) ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
