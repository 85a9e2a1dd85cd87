/*
 * Immutable parallax result for one tick: nullable X and Y offsets plus the fade factor, applied
 * to views as translation scaled by each view's depth.
 */
package com.misarel.lockscreen.core.instance;

import android.view.View;

import com.misarel.mx.java.fp;
import com.misarel.mx.java.ObjectOps;

public final class ParallaxOffsetArgs {

    public final Float X;
    public final Float Y;
    public final float MiscLerpParam;


    public ParallaxOffsetArgs(Float x, Float y, float miscLerpParam) {
        X = x;
        Y = y;
        MiscLerpParam = miscLerpParam;
    }


    /**
     * A null axis leaves that translation as it was; otherwise, for example, X = 0.2 at depth 40
     * sets translationX to 8.
     */
    public void applyAsTranslationTo(View view, float depth) {
        if (X != null) { view.setTranslationX(X * depth); }
        if (Y != null) { view.setTranslationY(Y * depth); }
    }


    @Override
    public String toString() {
        return
                ParallaxOffsetArgs.class.getSimpleName() +
                "[" +
                "X=" + ObjectOps.tryToString(X, "NULL") +
                "; Y=" + ObjectOps.tryToString(Y, "NULL") +
                "; MiscLerpParam=" + fp.toString(MiscLerpParam, 2) +
                "]";
    }

}
