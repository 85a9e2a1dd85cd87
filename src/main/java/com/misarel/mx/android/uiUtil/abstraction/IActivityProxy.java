/*
 * Declares what a host screen gives to dialog and snackbar code: a context, a snackbar manager, a
 * factory for dialog builders, and a way to try showing a built dialog whose result is marked
 * nullable.
 */
package com.misarel.mx.android.uiUtil.abstraction;

import android.content.Context;

import androidx.annotation.Nullable;

import com.misarel.mx.android.uiUtil.dialogs.AbstractAlertDialogBuilder;
import com.misarel.mx.android.uiUtil.dialogs.IDialog;
import com.misarel.mx.android.uiUtil.dialogs.IFocusableDialog;
import com.misarel.mx.java.interfaces.IScopeHolder;

public interface IActivityProxy extends IScopeHolder
{

    AbstractAlertDialogBuilder<IFocusableDialog, ?> createNewDialogBuilder();

    Context getContext();

    ISnackbarManager getSnackbarManager();

    @Nullable
    IDialog tryShowNewDialog(AbstractAlertDialogBuilder<IFocusableDialog, ?> builder);
}
