/*
 * Packages the removal of one View from a WindowManager as a deferred Action: both objects are
 * captured at construction, and removeView runs only when invoke is called.
 */
package com.misarel.mx.android.environmentUtil;

import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.misarel.mx.java.elements.primitive.Action;

public final class WindowViewRemovalAction implements Action {

    @NonNull
    public final WindowManager windowManager;

    @NonNull
    public final View view;

    public WindowViewRemovalAction(@NonNull WindowManager windowManager, @NonNull View view) {
        this.windowManager = windowManager;
        this.view = view;
    }

    @Override
    public final void invoke() {
        windowManager.removeView(view);
    }
}
