/*
 * Hides or shows the soft keyboard for an activity's currently focused view through
 * InputMethodManager. When nothing has focus it returns false without acting; otherwise it returns
 * the manager's own result.
 */
package com.misarel.mx.android;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.misarel.mx.java.markerAnnotations.PendingTests;

public final class SoftKeyboardOps {

    @PendingTests
    public static boolean hideFor(Activity subject) {
        View targetView = subject.getCurrentFocus();
        if (targetView == null)
            return false;

        InputMethodManager inputMethodManager =
                ContextOps.getInputMethodManagerFrom(subject);

        // Hiding is keyed to the focused view's window token, with flags 0.
        return inputMethodManager.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
    }

    @PendingTests
    public static boolean showFor(Activity subject, @Nullable Integer softInputModeFlags) {
        View targetView = subject.getCurrentFocus();
        if (targetView == null)
            return false;

        Window targetWindow = subject.getWindow();

        // A null argument sets mode 0, which carries no state or adjust flags and replaces
        // whatever mode the window had.
        if (softInputModeFlags != null)
            targetWindow.setSoftInputMode(softInputModeFlags);
        else
            targetWindow.setSoftInputMode(0);

        InputMethodManager inputMethodManager =
                ContextOps.getInputMethodManagerFrom(subject);

        return inputMethodManager.showSoftInput(targetView, 0);
    }

    private SoftKeyboardOps()
    {
        // do nothing
    }
}
