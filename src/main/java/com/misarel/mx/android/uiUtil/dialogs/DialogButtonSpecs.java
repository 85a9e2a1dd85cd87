/*
 * Immutable pair of a button label and its click handler. The constructor rejects null for either
 * one, so code that holds an instance can use both fields without null checks.
 */
package com.misarel.mx.android.uiUtil.dialogs;

import com.misarel.mx.java.exceptions.NullArgumentException;

public final class DialogButtonSpecs
{
    public final CharSequence Label;
    public final IDialogButtonClickListener ClickHandler;

    public DialogButtonSpecs(
            final CharSequence label,
            final IDialogButtonClickListener clickHandler)
    {
        if (label == null)
            throw new NullArgumentException("label");
        if (clickHandler == null)
            throw new NullArgumentException("clickHandler");

        Label = label;
        ClickHandler = clickHandler;
    }
}
