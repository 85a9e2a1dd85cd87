/*
 * Fills an IPC message event for a tester's content-issue report. It sets the event type and a
 * header taken from ContentIssueReportingUI's display name, and it puts the scenario label in the
 * body.
 */
package com.misarel.content.core.lockScreen.debugUtil;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;
import com.misarel.sdk.androidlib.ipc.events.MisarelAppMonitorEventType;

public final class IssueReportMessageInitializer implements Initializer<GenericMessageEvent> {
	
	public final ContentIssueReportingUI.IssueScenario scenario;
	
	public IssueReportMessageInitializer(ContentIssueReportingUI.IssueScenario scenario) {
		
		this.scenario = scenario;
	}
	
	
	@Override
	public void onInitialize(GenericMessageEvent messageEvent) {
		
		messageEvent.setType(MisarelAppMonitorEventType.LOCK_SCREEN_CONTENT_ISSUE_REPORT);
		messageEvent.setMessageHeaderFromDisplayNameOf(ContentIssueReportingUI.class);
		// For example, a report for AD_NOT_LOADED_WITH_DEFAULT_BLURRED_BG gets the body "Lock
		// screen content issue: Not loaded, and default BG".
		messageEvent.setMessageBody(
				"Lock screen content issue: " + this.scenario.label);
	}
}
