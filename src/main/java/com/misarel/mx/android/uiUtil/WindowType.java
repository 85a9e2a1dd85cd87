/*
 * Enum over WindowManager.LayoutParams window-type ints, each stored in Value and exposed as the
 * IHasId id. Constants marked with @TargetApi also carry a minimum API level in MinApiLevel, and
 * isMinApiLevelMet compares it with the running SDK so callers can skip types the device cannot
 * use. Most values are written as offsets from the first application, sub-window and system-window
 * constants.
 */
package com.misarel.mx.android.uiUtil;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.misarel.mx.java.interfaces.IHasId;

public enum WindowType implements IHasId {
    // Normal application windows.
    BASE_APPLICATION(1),
    APPLICATION(WindowManager.LayoutParams.FIRST_APPLICATION_WINDOW + 1),
    APPLICATION_STARTING(WindowManager.LayoutParams.FIRST_APPLICATION_WINDOW + 2),
    @TargetApi(Build.VERSION_CODES.N_MR1)
    DRAWN_APPLICATION(WindowManager.LayoutParams.FIRST_APPLICATION_WINDOW + 3, Build.VERSION_CODES.N_MR1),

    // Sub-windows.
    APPLICATION_PANEL(WindowManager.LayoutParams.FIRST_SUB_WINDOW),
    APPLICATION_MEDIA(WindowManager.LayoutParams.FIRST_SUB_WINDOW + 1),
    APPLICATION_SUB_PANEL(WindowManager.LayoutParams.FIRST_SUB_WINDOW + 2),
    APPLICATION_ATTACHED_DIALOG(WindowManager.LayoutParams.FIRST_SUB_WINDOW + 3),

    // System windows.
    STATUS_BAR(WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW),
    SEARCH_BAR(WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW + 1),
    SYSTEM_DIALOG(WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW + 8),
    KEYGUARD_DIALOG(WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW + 9),
    INPUT_METHOD(WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW + 11), // Input method window.
    INPUT_METHOD_DIALOG(WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW + 12),
    WALLPAPER(WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW + 13),
    STATUS_BAR_PANEL(WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW + 14),

    @TargetApi(Build.VERSION_CODES.KITKAT)
    PRIVATE_PRESENTATION(WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW + 30, Build.VERSION_CODES.KITKAT),
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    ACCESSIBILITY_OVERLAY(WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW + 32, Build.VERSION_CODES.LOLLIPOP_MR1),
    @TargetApi(Build.VERSION_CODES.O)
    APPLICATION_OVERLAY(WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW + 38, Build.VERSION_CODES.O);

    public final int Value;
    @Nullable
    public final Integer MinApiLevel;
    WindowType(int value) {
        this(value, null);
    }
    WindowType(int value, @Nullable Integer minApiLevel) {
        this.Value = value;
        this.MinApiLevel = minApiLevel;
    }


    public boolean isMinApiLevelMet() {
        // Example: APPLICATION_OVERLAY requires O, so on an SDK_INT below that this returns false.
        // A type with a null MinApiLevel always returns true.
        return MinApiLevel == null || Build.VERSION.SDK_INT >= MinApiLevel;
    }


    // /////////////////////////////////////////////////////////// IHasId implementation.

    @Override
    public int getId() {
        // The id is the raw window-type int held in Value, so it matches the platform's own
        // numbering.
        return Value;
    }
}
