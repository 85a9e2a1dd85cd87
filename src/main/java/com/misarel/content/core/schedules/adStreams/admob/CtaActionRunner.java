package com.misarel.content.core.schedules.adStreams.admob;

import com.misarel.mx.java.elements.primitive.Action;

//forwards the wrapped action to the banner CTA widget adapter
public final
class CtaActionRunner implements Action {
	public final Action wrappedAction;

	public CtaActionRunner(Action wrappedAction) {
		this.wrappedAction = wrappedAction;
	}

	@Override
	public final
	void invoke() {
		AdMobBannerAdCtaWidgetAdapter.runCtaAction(this.wrappedAction);
	}
}
