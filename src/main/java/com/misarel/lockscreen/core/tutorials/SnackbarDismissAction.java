/*
 * Action that dismisses the given snackbar; TutorialManager attaches it as the snackbar's button
 * action, so the button ends the page.
 */
package com.misarel.lockscreen.core.tutorials;

import com.misarel.mx.android.uiUtil.activityless.ActivitylessSnackbar;
import com.misarel.mx.java.elements.primitive.Action;

public final class SnackbarDismissAction implements Action {

	public final ActivitylessSnackbar snackbar;

	public SnackbarDismissAction(ActivitylessSnackbar snackbar) {
		this.snackbar = snackbar;
	}

	@Override
	public void invoke() {
		snackbar.dismiss();
	}
}
