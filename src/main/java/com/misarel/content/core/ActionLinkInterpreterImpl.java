/*
 * Dispatches each action link to an adapter chosen by the link's target type id, passing only the
 * link's target string on. Adapters live in a public map filled by the configuration; a type id
 * without an entry falls back to a built-in adapter that reports the link unusable and throws on
 * icon or launch requests, so callers should check isValidForUse first.
 */
package com.misarel.content.core;

import android.content.Context;

import androidx.annotation.Nullable;

import com.misarel.content.api.ActionLinkInterpreterDefaults;
import com.misarel.content.api.ActionLinkTypeAdapter;
import com.misarel.content.api.IActionLink;
import com.misarel.content.api.IActionLinkInterpreter;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.exceptions.IllegalScenarioException;

public final class ActionLinkInterpreterImpl implements IActionLinkInterpreter {
	/**
	 * Public so the configuration can register adapters; keys are target type ids, one adapter per
	 * id.
	 */
	public final StrictHashtable<Integer, ActionLinkTypeAdapter> TypeIdVsAdapterMap = new StrictHashtable<>();
	
	/**
	 * Fallback for unregistered type ids: isValidForUse returns false, while getIconResId and
	 * execute throw IllegalScenarioException.
	 */
	private final ActionLinkTypeAdapter missingTypeIdBindingImpl = new ActionLinkTypeAdapter() {
		@Override
		public int getIconResId(String targetString) { throw new IllegalScenarioException(); }
		
		@Override
		public boolean isValidForUse(String targetString) { return false; }
		
		@Override
		public void execute(String targetString, Context context, @Nullable Integer additionalIntentFlags) { throw new IllegalScenarioException(); }
	};
	
	@Override
	public int getChannelLinkActionTypeId() { return 15; }
	
	/**
	 * containsKey is checked first so an unknown id yields the fallback adapter instead of
	 * reaching get.
	 */
	private ActionLinkTypeAdapter getAdapterForTypeId(int actionLinkTypeId) {
		return TypeIdVsAdapterMap.containsKey(actionLinkTypeId) ? TypeIdVsAdapterMap.get(actionLinkTypeId) : missingTypeIdBindingImpl;
	}
	
	@Override
	public int getIconResId(IActionLink subject) { return getAdapterForTypeId(subject.getTargetTypeId()).getIconResId(subject.getTargetString()); }
	
	@Override
	public boolean isValidForUse(IActionLink subject) { return getAdapterForTypeId(subject.getTargetTypeId()).isValidForUse(subject.getTargetString()); }
	
	@Override
	public void execute(IActionLink subject, Context context, @Nullable Integer additionalIntentFlags) { getAdapterForTypeId(subject.getTargetTypeId()).execute(subject.getTargetString(), context, additionalIntentFlags); }
	
	@Override
	public void execute(IActionLink link, Context context) { ActionLinkInterpreterDefaults.execute(this, link, context); }
}
