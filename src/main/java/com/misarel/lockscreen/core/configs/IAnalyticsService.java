/*
 * Sink for fatal exceptions and non-fatal issue text. NO_OP overrides all three methods with empty
 * bodies. Other implementations that keep the default for background notification block detection
 * hand themselves to AnalyticsServiceDefaults.
 */
package com.misarel.lockscreen.core.configs;

public interface IAnalyticsService {
	
	IAnalyticsService NO_OP = new IAnalyticsService() {
		@Override
		public void reportFatalException(final Throwable throwable) {
		}

		@Override
		public void reportNonFatalIssue(final String infoText) {
		}

		@Override
		public void reportLockScreenBgNotifBlockDetection(final boolean hasBeenBlocked) {
		}
	};
	
	
	
	void reportFatalException(Throwable throwable);
	
	void reportNonFatalIssue(String infoText);
	
	default void reportLockScreenBgNotifBlockDetection(boolean hasBeenBlocked) {
		AnalyticsServiceDefaults.reportLockScreenBgNotifBlockDetection(this, hasBeenBlocked);
	}
	
}
