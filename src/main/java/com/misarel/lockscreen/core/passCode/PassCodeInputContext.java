/*
 * Defines the three places a pass-code input can appear, each pairing a theme style with stroke
 * colours and an opacity for other coloured strokes. The constructor derives two runtime stroke
 * colours from one base colour, so callers read ready-made colour ints instead of computing alpha
 * themselves.
 */
package com.misarel.lockscreen.core.passCode;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.StyleRes;

import com.misarel.lockscreen.core.R;
import com.misarel.mx.android.ColorIntOps;

public enum PassCodeInputContext {

    CONFIRMATION_LOCK_SCREEN(R.style.MisarelPassCodeInputInterface_Dark, Color.WHITE, .87f),

    CONFIRMATION_ACTIVITY(R.style.MisarelPassCodeInputInterface_Light, Color.BLACK, .87f),

    SETUP_ACTIVITY(R.style.MisarelPassCodeInputInterface_Light, Color.BLACK, .87f),
    ;

    private static final float RUNTIME_HIGH_OPACITY = .87f;
    private static final float RUNTIME_LOW_OPACITY = .54f;

    @StyleRes
    public final int ThemeResId;

    @ColorInt
    public final int RuntimeStrokeColorHighOpacity;

    @ColorInt
    public final int RuntimeStrokeColorLowOpacity;

    public final float MiscColoredStrokeOpacity;

    PassCodeInputContext(
            @StyleRes int theme_ResId,
            @ColorInt int base_StrokeColor,
            float misc_ColoredStrokeOpacity) {

        ThemeResId = theme_ResId;

        // Both runtime colours keep the base RGB and differ only in the applied opacity fraction:
        // RUNTIME_HIGH_OPACITY (.87) for the first and RUNTIME_LOW_OPACITY (.54) for the second.
        RuntimeStrokeColorHighOpacity = ColorIntOps.withAlpha01(base_StrokeColor, RUNTIME_HIGH_OPACITY);
        RuntimeStrokeColorLowOpacity = ColorIntOps.withAlpha01(base_StrokeColor, RUNTIME_LOW_OPACITY);

        MiscColoredStrokeOpacity = misc_ColoredStrokeOpacity;
    }

}
