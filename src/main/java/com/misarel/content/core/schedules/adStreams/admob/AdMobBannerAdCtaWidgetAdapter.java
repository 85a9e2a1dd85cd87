/*
 * Turns an AdMob banner's OPENED event into the tap-to-exit success signal: on setup it registers
 * a CtaActionRunner wrapping the success action as a callback tied to the lock screen exit scope,
 * so opening the ad reports a successful exit. runCtaAction just invokes the action it is given.
 */
package com.misarel.content.core.schedules.adStreams.admob;

import android.view.View;

import com.misarel.content.core.schedules.adStreams.addapptr.AddapptrAdCtaWidgetAdapter;
import com.misarel.lockscreen.core.content.interaction.tapToExit.TapToExitCtaWidgetAdapter;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.mx.java.elements.primitive.Action;

final public class AdMobBannerAdCtaWidgetAdapter extends TapToExitCtaWidgetAdapter<AdMobBannerAd, View, AddapptrAdCtaWidgetAdapter>
{
//<editor-fold desc="Implementation">

	@Override
	protected void onSetupTapToExitScenario(AdMobBannerAd adInstance, LockScreenExitScope lockScreenExitScope, Action onSuccessfulExitDetected) {
		AdMobBannerAd.InstanceEvent.addScopedCallback(lockScreenExitScope, AdMobBannerAd.InstanceEventType.OPENED, new CtaActionRunner(onSuccessfulExitDetected));
	}

	static void runCtaAction(Action action) {
		action.invoke();
	}

//</editor-fold>
}
