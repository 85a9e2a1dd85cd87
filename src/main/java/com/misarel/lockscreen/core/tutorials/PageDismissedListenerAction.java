package com.misarel.lockscreen.core.tutorials;

import com.misarel.lockscreen.api.TutorialConfig;
import com.misarel.mx.java.elements.primitive.Action;

public final class PageDismissedListenerAction implements Action {

	public final TutorialConfig.PageSpecs pageSpecs;

	public PageDismissedListenerAction(TutorialConfig.PageSpecs pageSpecs) {
		this.pageSpecs = pageSpecs;
	}

	@Override
	public void invoke() {
		pageSpecs.getPageListener().onPageDismissed();
	}
}
