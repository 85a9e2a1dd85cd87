/*
 * Maps the View.SYSTEM_UI_FLAG constants to an enum; each constant keeps its bit in Value so
 * several flags can be OR-ed into one system UI visibility mask.
 */
package com.misarel.mx.android.uiUtil;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Enumerates system UI flags.
 */
public enum SystemUiFlag
{
    LOW_PROFILE(View.SYSTEM_UI_FLAG_LOW_PROFILE),
    HIDE_NAVIGATION(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION),
    FULLSCREEN(View.SYSTEM_UI_FLAG_FULLSCREEN),
    LAYOUT_STABLE(View.SYSTEM_UI_FLAG_LAYOUT_STABLE),
    LAYOUT_HIDE_NAVIGATION(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION),
    LAYOUT_FULLSCREEN(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN),
    /**
     * TargetApi only tells lint the API level these flags need; it does not guard use on older
     * devices.
     */
    @TargetApi(value = Build.VERSION_CODES.KITKAT) IMMERSIVE(View.SYSTEM_UI_FLAG_IMMERSIVE),
    @TargetApi(value = Build.VERSION_CODES.KITKAT) IMMERSIVE_STICKY(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY),
    @TargetApi(value = Build.VERSION_CODES.M) LIGHT_STATUS_BAR(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR),
    @TargetApi(value = Build.VERSION_CODES.O) LIGHT_NAVIGATION_BAR(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

    /**
     * The raw View flag bit, for combining with bitwise OR.
     */
    public final int Value;

    SystemUiFlag(final int value) { this.Value = value; }
}
