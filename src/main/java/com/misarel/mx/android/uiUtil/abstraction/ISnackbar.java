/*
 * Describes a chainable snackbar: each setter returns an ISnackbar, so text, action, colours and
 * duration can be strung together before show(), and dismiss() hides it.
 */
package com.misarel.mx.android.uiUtil.abstraction;

import android.content.Context;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.misarel.mx.android.ContextOps;

public
interface ISnackbar
{

    void dismiss();

    Context getContext();

    /**
     * Resolves the string resource through the snackbar's own context and forwards it to the
     * CharSequence overload, so implementers only supply the text versions.
     */
    default
    ISnackbar setAction(@StringRes int resourceId
            , View.OnClickListener listener)
    {
        return setAction(ContextOps.getStringResFrom(getContext(), resourceId), listener);
    }

    ISnackbar setAction(CharSequence text
            , View.OnClickListener listener);

    ISnackbar setActionTextColor(@ColorInt int color);

    ISnackbar setBackgroundColor(@ColorInt int color);

    ISnackbar setDuration(int durationInMs);

    /**
     * Uses the same resource lookup as setAction and forwards to setText(CharSequence).
     */
    default
    ISnackbar setText(@StringRes int resourceId)
    {
        return setText(ContextOps.getStringResFrom(getContext(), resourceId));
    }

    ISnackbar setText(CharSequence text);

    ISnackbar setTextColor(@ColorInt int textColor);

    void show();
}
