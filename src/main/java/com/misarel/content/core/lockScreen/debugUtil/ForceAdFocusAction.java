/*
 * Dialog button action that, when invoked, asks the stored ContentIssueReportingUI to log the
 * focus state of the stored banner's placement layout and request focus on it.
 */
package com.misarel.content.core.lockScreen.debugUtil;

import com.misarel.content.core.schedules.adStreams.addapptr.AddapptrMultiSizeBannerAd;
import com.misarel.mx.java.elements.primitive.Action;

public final class ForceAdFocusAction implements Action {
	
	public final ContentIssueReportingUI ui;
	public final AddapptrMultiSizeBannerAd adInstance;
	
	public ForceAdFocusAction( ContentIssueReportingUI ui,
	                             AddapptrMultiSizeBannerAd adInstance ) {
		
		this.ui = ui;
		this.adInstance = adInstance;
	}
	
	
	@Override
	public void invoke() {
		
		this.ui.checkAdFocus(this.adInstance);
	}
}
