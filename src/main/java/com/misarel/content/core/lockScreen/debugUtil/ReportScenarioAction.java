/*
 * Dialog button action that binds one issue scenario to the banner ad that was active when the
 * dialog opened. When invoked, it has the stored ContentIssueReportingUI report that scenario
 * through the debug event, IPC and APM channels.
 */
package com.misarel.content.core.lockScreen.debugUtil;

import com.misarel.content.core.schedules.adStreams.addapptr.AddapptrMultiSizeBannerAd;
import com.misarel.mx.java.elements.primitive.Action;

public final class ReportScenarioAction implements Action {
	
	public final ContentIssueReportingUI ui;
	public final ContentIssueReportingUI.IssueScenario scenario;
	public final AddapptrMultiSizeBannerAd adInstance;
	
	public ReportScenarioAction( ContentIssueReportingUI ui,
								 ContentIssueReportingUI.IssueScenario scenario,
	                             AddapptrMultiSizeBannerAd adInstance ) {
		
		this.ui = ui;
		this.scenario = scenario;
		this.adInstance = adInstance;
	}
	
	
	@Override
	public void invoke() {
		
		this.ui.reportScenario(this.scenario, this.adInstance);
	}
}
