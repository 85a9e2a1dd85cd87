/*
 * Finds views in a dialog's content and casts them to the caller's expected View subtype, without
 * a runtime check.
 */
package com.misarel.mx.android;

import android.app.Dialog;
import android.view.View;

import androidx.annotation.IdRes;

public final class DialogOps
{
    /*.-.(:{ DialogOps Constructors }:) */
    private DialogOps()
    {
    }

    /*.-.(:{ DialogOps Methods }:) */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewFrom(Dialog _this, @IdRes int viewId)
    {
        //noinspection unchecked
        return (T) _this.findViewById(viewId);
    }

    /**
     * viewType only fixes T; a wrong type fails with ClassCastException at the caller's
     * assignment.
     */
    @SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
    public static <T extends View> T findViewFrom(Dialog _this, @IdRes int viewId, Class<T> viewType)
    {
        return findViewFrom(_this, viewId);
    }
}
