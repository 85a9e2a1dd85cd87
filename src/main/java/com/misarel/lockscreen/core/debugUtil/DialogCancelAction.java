/*
 * Action that cancels the dialog given at construction each time invoke runs.
 */
package com.misarel.lockscreen.core.debugUtil;

import android.app.Dialog;

import com.misarel.mx.java.elements.primitive.Action;

public final class DialogCancelAction implements Action {

    public final Dialog dialog;

    public DialogCancelAction(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void invoke() {
        // Cancelling also notifies any cancel listener on the dialog before it is dismissed.
        dialog.cancel();
    }
}
