package com.misarel.lockscreen.core.tutorials;

import com.misarel.mx.java.elements.primitive.Action;

public final class PageDismissalAction implements Action {

	public final TutorialManager tutorialManager;
	public final int pageIndex;

	public PageDismissalAction(TutorialManager tutorialManager, int pageIndex) {
		this.tutorialManager = tutorialManager;
		this.pageIndex = pageIndex;
	}

	@Override
	public void invoke() {
		tutorialManager.dismissPageAt(pageIndex);
	}
}
