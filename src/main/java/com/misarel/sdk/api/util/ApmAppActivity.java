package com.misarel.sdk.api.util;

import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.apm.ApmTag;

/**
 * An app screen of an SDK module: besides its own transaction it records the page (fragment) shown
 * in it as a child span, which the page opens, tags and closes.
 */
public abstract class ApmAppActivity extends ApmActivity {

	/**
	 * At most one page span is open at a time.
	 */
	private ApmChildSpan fragmentSpan;

	/** Opens the span of a page, closing the one before. */
	public void createFragmentSession(String name) {
		// The previous page span is closed even when there is no top span to open a new one in.
		closeSpan();
		if (getTopSpan() != null)
			fragmentSpan = getTopSpan().addSpan(ApmSpanType.FRAGMENT, name);
	}

	/** Tags the page's span, or the activity's when no page span is open. */
	public void addTagToSpan(ApmTag tag, String value) {
		if (fragmentSpan != null)
			fragmentSpan.addTag(tag, value);
		else if (getTopSpan() != null)
			getTopSpan().addTag(tag, value);
	}

	public void closeSpan() {
		if (fragmentSpan != null)
			fragmentSpan.close();
		// Cleared so later tags go to the activity's span and the span is not closed twice.
		fragmentSpan = null;
	}
}
