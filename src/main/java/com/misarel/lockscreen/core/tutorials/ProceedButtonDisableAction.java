/*
 * Action that disables a tutorial page layout's proceed button; TutorialManager runs it on page
 * dismissal so the button stays off afterwards.
 */
package com.misarel.lockscreen.core.tutorials;

import com.misarel.lockscreen.api.LockScreenTutorialPageLayout;
import com.misarel.mx.java.elements.primitive.Action;

public final class ProceedButtonDisableAction implements Action {

	public final LockScreenTutorialPageLayout layout;

	public ProceedButtonDisableAction(LockScreenTutorialPageLayout layout) {
		this.layout = layout;
	}

	@Override
	public void invoke() {
		layout.getProceedButton().setEnabled(false);
	}
}
