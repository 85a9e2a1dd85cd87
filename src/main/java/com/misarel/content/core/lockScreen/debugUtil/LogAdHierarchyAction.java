/*
 * Dialog button action that, when invoked, has the stored ContentIssueReportingUI log the view
 * hierarchy of the stored banner ad's placement layout.
 */
package com.misarel.content.core.lockScreen.debugUtil;

import com.misarel.content.core.schedules.adStreams.addapptr.AddapptrMultiSizeBannerAd;
import com.misarel.mx.java.elements.primitive.Action;

public final class LogAdHierarchyAction implements Action {
	
	public final ContentIssueReportingUI ui;
	public final AddapptrMultiSizeBannerAd adInstance;
	
	public LogAdHierarchyAction( ContentIssueReportingUI ui,
	                             AddapptrMultiSizeBannerAd adInstance ) {
		
		this.ui = ui;
		this.adInstance = adInstance;
	}
	
	
	@Override
	public void invoke() {
		
		this.ui.logAdHierarchy(this.adInstance);
	}
}
