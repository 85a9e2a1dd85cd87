/*
 * Recolors a Snackbar's action or message text. It finds the TextView by id inside the snackbar's
 * root view, casts it and sets the color, so those ids must resolve to TextViews in that layout.
 */
package com.misarel.mx.android;

import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.google.android.material.snackbar.Snackbar;

public final class SnackbarOps {

    public static void setActionTextColor(Snackbar subject, @ColorInt int textColor) {
        TextView snackbarAction =
                (TextView)subject.getView().findViewById(R.id.snackbar_action);
        snackbarAction.setTextColor(textColor);
    }

    public static void setTextColor(Snackbar subject, @ColorInt int textColor) {
        TextView snackbarText =
                (TextView)subject.getView().findViewById(R.id.snackbar_text);
        snackbarText.setTextColor(textColor);
    }

    private SnackbarOps()
    {
        // do nothing
    }
}
