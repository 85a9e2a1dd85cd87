/*
 * Callback run on a dialog button click; it receives that dialog.
 */
package com.misarel.mx.android.uiUtil.dialogs;

public interface IDialogButtonClickListener
{
    void onClickCallback(final IDialog dialog);
}
