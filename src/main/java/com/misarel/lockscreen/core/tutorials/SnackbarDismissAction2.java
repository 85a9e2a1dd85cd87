/*
 * Wraps one snackbar in an Action, so that invoking it hands the snackbar fixed at construction to
 * TutorialManager.dismissSnackbar.
 */
package com.misarel.lockscreen.core.tutorials;

import com.misarel.mx.android.uiUtil.activityless.ActivitylessSnackbar;
import com.misarel.mx.java.elements.primitive.Action;

public final class SnackbarDismissAction2 implements Action
{
    public final ActivitylessSnackbar snackbar;

    public SnackbarDismissAction2(ActivitylessSnackbar snackbar)
    {
        this.snackbar = snackbar;
    }

    @Override
    public final void invoke()
    {
        TutorialManager.dismissSnackbar(
                snackbar
        );
    }
}
