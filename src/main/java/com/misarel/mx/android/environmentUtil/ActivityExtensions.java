/*
 * Adds toast helpers to any implementer that can supply an Activity. Implementers provide only
 * actv; ctx and every toast overload are default methods that forward this object to the static
 * helpers in ActivityExtensionsDefaults. The overloads take either a string resource id or literal
 * text, with an optional duration.
 */
package com.misarel.mx.android.environmentUtil;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public interface ActivityExtensions extends ContextExtensions {

    /**
     * Toast.LENGTH_SHORT exposed as a constant for implementers and callers.
     */
    int DEFAULT_TOAST_DURATION = Toast.LENGTH_SHORT;

    Activity actv();

    /**
     * Satisfies ContextExtensions through ActivityExtensionsDefaults, so an implementer does not
     * supply a separate Context.
     */
    @Override
    default Context ctx() {
        return ActivityExtensionsDefaults.ctx(this);
    }

    default void showDebugToast(String text) {
        ActivityExtensionsDefaults.showDebugToast(this, text);
    }

    default void showDebugToast(String text, int duration) {
        ActivityExtensionsDefaults.showDebugToast(this, text, duration);
    }

    default void showToast(@StringRes int stringResourceId) {
        ActivityExtensionsDefaults.showToast(this, stringResourceId);
    }

    default void showToast(@StringRes int stringResourceId, int duration) {
        ActivityExtensionsDefaults.showToast(this, stringResourceId, duration);
    }

    default void showToast(String text) {
        ActivityExtensionsDefaults.showToast(this, text);
    }

    default void showToast(String text, int duration) {
        ActivityExtensionsDefaults.showToast(this, text, duration);
    }
}
