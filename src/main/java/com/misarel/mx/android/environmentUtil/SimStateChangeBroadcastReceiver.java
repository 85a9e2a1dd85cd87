/*
 * Supplies ScopeParentableBroadcastReceiver with one shared filter that matches only the SIM state
 * changed broadcast action. Handling of each received intent is left to subclasses.
 */
package com.misarel.mx.android.environmentUtil;

import android.content.ContextWrapper;
import android.content.IntentFilter;

public abstract class SimStateChangeBroadcastReceiver
        extends ScopeParentableBroadcastReceiver
{
	private static final IntentFilter INTENT_FILTER;
	static {
		INTENT_FILTER = new IntentFilter();
		INTENT_FILTER.addAction("android.intent.action.SIM_STATE_CHANGED");
	}

	public SimStateChangeBroadcastReceiver(ContextWrapper contextWrapper) {
		super(contextWrapper, INTENT_FILTER);
	}
}
