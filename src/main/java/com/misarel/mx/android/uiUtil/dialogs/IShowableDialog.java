/*
 * Dialog that can also be shown on screen.
 */
package com.misarel.mx.android.uiUtil.dialogs;

public interface IShowableDialog extends IDialog
{
    /** Returns immediately. */
    void show();
}
