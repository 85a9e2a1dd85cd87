/*
 * Common dialog contract: events for shown, canceled and dismissed, and the two methods that close
 * the dialog.
 */
package com.misarel.mx.android.uiUtil.dialogs;

import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IActionEvent1;

public interface IDialog
{
    IActionEvent getOnDismissedEvent();
    /** Raised after a call to  #cancel(). */
    IActionEvent getOnCanceledEvent();
    IActionEvent1<IDialog> getOnShownEvent();

    void dismiss();
    void cancel();
}
