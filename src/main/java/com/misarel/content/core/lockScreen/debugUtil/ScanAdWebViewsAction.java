/*
 * Dialog button action that, when invoked, has the stored ContentIssueReportingUI log the
 * progress, scale, content height and URLs of every WebView under the stored banner's placement
 * layout.
 */
package com.misarel.content.core.lockScreen.debugUtil;

import com.misarel.content.core.schedules.adStreams.addapptr.AddapptrMultiSizeBannerAd;
import com.misarel.mx.java.elements.primitive.Action;

public final class ScanAdWebViewsAction implements Action {
	
	public final ContentIssueReportingUI ui;
	public final AddapptrMultiSizeBannerAd adInstance;
	
	public ScanAdWebViewsAction( ContentIssueReportingUI ui,
	                             AddapptrMultiSizeBannerAd adInstance ) {
		
		this.ui = ui;
		this.adInstance = adInstance;
	}
	
	
	@Override
	public void invoke() {
		
		this.ui.scanAdWebViews(this.adInstance);
	}
}
