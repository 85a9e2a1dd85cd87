package com.misarel.content.core.miscSdkImpl.addapptr;

import com.misarel.content.core.usageTracking.PartnerEvents;
import com.misarel.mx.java.init.InvokeOnInit;

final class AddapptrConsentAnalytics
{
	/**
	 * Logs an event only on changes to true; changes to false are ignored.
	 */
	@InvokeOnInit.Late
	private static void onInit()
	{
		//Logs whenever the SDK starts waiting for a consent response from the user.
		AddapptrConsentManagement.IsConsentDialogShowPending.addOnChangedEventCallback(isTrue -> {
			if(isTrue) {
				PartnerEvents.ADDAPPTR_CONSENT_RESPONSE_PENDING.log();
			}
		});
	}
}
