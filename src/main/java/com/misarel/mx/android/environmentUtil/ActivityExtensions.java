package com.misarel.mx.android.environmentUtil;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public interface ActivityExtensions extends ContextExtensions {

    /**
     * Short duration used by the overloads that take no duration.
     */
    int DEFAULT_TOAST_DURATION = Toast.LENGTH_SHORT;

    Activity actv();

    @Override
    Context ctx();

    void showDebugToast(String text);

    void showDebugToast(String text, int duration);

    void showToast(@StringRes int stringResourceId);

    void showToast(@StringRes int stringResourceId, int duration);

    void showToast(String text);

    void showToast(String text, int duration);
}
