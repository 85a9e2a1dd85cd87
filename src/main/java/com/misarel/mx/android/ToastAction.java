/*
 * Captures a context, text and duration so that a toast can be created and shown later through
 * invoke, or passed on as a Runnable through toRunnable. Each invoke builds a new Toast, so every
 * call shows another toast.
 */
package com.misarel.mx.android;

import android.content.Context;
import android.widget.Toast;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

@SuppressWarnings("all")
public final class ToastAction implements Action {
    public final Context context;
    public final CharSequence text;
    public final int duration;

    public ToastAction(
            Context context,
            CharSequence text,
            int duration)
    {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public final void invoke() { Toast.makeText(context, text, duration).show(); }

    @Override
    public Runnable toRunnable() { return ActionDefaults.toRunnable(this); }
}
