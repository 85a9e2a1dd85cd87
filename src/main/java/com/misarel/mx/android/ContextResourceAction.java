/*
 * Defers showing a toast whose text comes from a string resource. The context, resource id and
 * duration are captured at construction, and invoke resolves the string through
 * ContextOps.getStringResFrom before building and showing the toast.
 */
package com.misarel.mx.android;

import android.content.Context;
import android.widget.Toast;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

@SuppressWarnings("all")
public final class ContextResourceAction implements Action {
    public final Context context;
    public final int resId;
    public final int duration;

    public ContextResourceAction(
            Context context,
            int resId,
            int duration)
    {
        this.context = context;
        this.resId = resId;
        this.duration = duration;
    }

    /**
     * The resource is looked up on each invoke, not at construction, and each call builds a new
     * Toast.
     */
    @Override
    public final void invoke() { Toast.makeText(context, ContextOps.getStringResFrom(context, resId), duration).show(); }

    @Override
    public Runnable toRunnable() { return ActionDefaults.toRunnable(this); }
}
