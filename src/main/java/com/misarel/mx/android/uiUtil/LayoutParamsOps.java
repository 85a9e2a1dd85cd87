/*
 * Sets margins given in dp by scaling each one by the pixel size of 1 dp and truncating toward
 * zero; at 2.625 px per dp, 10 dp becomes 26 px.
 */
package com.misarel.mx.android.uiUtil;

import android.content.Context;
import android.view.ViewGroup;

import com.misarel.mx.android.ContextOps;

public final class LayoutParamsOps {

    private LayoutParamsOps(){}

    public static void setMarginsInDp(
            Context context,
            ViewGroup.MarginLayoutParams subject,
            int l, int t, int r, int b
    ) {

        float dp1_value_pixels = ContextOps.dpToPx(context, 1f);

        subject.setMargins(
                (int)(l * dp1_value_pixels),
                (int)(t * dp1_value_pixels),
                (int)(r * dp1_value_pixels),
                (int)(b * dp1_value_pixels)
        );

    }

}
