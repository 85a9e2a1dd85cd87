/*
 * Static default bodies for ActivityExtensions, each taking the extended object as self and
 * calling back into it. Resource-id overloads resolve the string first, and every toast path ends
 * in the String-and-duration overload, which shows a platform Toast on the context from
 * self.ctx().
 */
package com.misarel.mx.android.environmentUtil;

import android.content.Context;
import android.widget.Toast;

public final class ActivityExtensionsDefaults {
    public static Context ctx(ActivityExtensions self) {
        return self.actv();
    }

    public static void showToast(ActivityExtensions self, int stringResId, int duration) {
        self.showToast(self.getStringRes(stringResId), duration);
    }
    public static void showToast(ActivityExtensions self, int stringResId) {
        self.showToast(self.getStringRes(stringResId));
    }
    public static void showToast(ActivityExtensions self, String text, int duration) {
        Toast.makeText(self.ctx(), text, duration).show();
    }
    public static void showToast(ActivityExtensions self, String text) {
        self.showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showDebugToast(ActivityExtensions self, String text, int duration) {
        // When isDebuggable() is false the toast is dropped silently. Otherwise the text gets a
        // "[DEBUG]" prefix with no space, so "x" shows as "[DEBUG]x".
        if (self.isDebuggable()) {
            self.showToast("[DEBUG]" + text, duration);
        }
    }
    public static void showDebugToast(ActivityExtensions self, String text) {
        self.showDebugToast(text, Toast.LENGTH_SHORT);
    }
}
