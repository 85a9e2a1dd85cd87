/*
 * Deprecated mutable bundle of one gesture's settings: the definition, priority, highest-priority
 * disqualification flag, touch handler, an optional debug label and an optional enabled check.
 * Fields are public and assigned one by one. _assertIsFullyInitialized verifies the four required
 * ones before use. toString builds a short label from the priority and whichever name source is
 * available.
 */
package com.misarel.lockscreen.core.gestureUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.exceptions.AssertionFailureException;
import com.misarel.mx.java.miscUtil.AbstractCloneable;

@Deprecated
public final class GestureInterpreterSetup extends AbstractCloneable<GestureInterpreterSetup> {
	
	////////////////////////////////////////////////////////////////
	////////// Instance Fields /////////////////////////////////////
	////////////////////////////////////////////////////////////////
	
	public String debugLabel;
	public GestureDefinition definition;
	/**
	 * Boxed types let null mark a value that has not been assigned yet, which
	 * _assertIsFullyInitialized relies on.
	 */
	public Integer priorityLevel;
	public Boolean disqualifyRemainingIfHasHighestPriority;
	public IGestureTouchInputHandler inputCallbackHandler;
	
	/**
	 * Defaults to always enabled; isEnabled also treats a null value as enabled.
	 */
	@Nullable
	public Func<Boolean> customIsEnabledFunc = () -> true;
	
	////////////////////////////////////////////////////////////////
	////////// Instance Methods ////////////////////////////////////
	////////////////////////////////////////////////////////////////
	
	public void _assertIsFullyInitialized() {
		// Only these four fields are required; debugLabel and customIsEnabledFunc may stay null.
		// The first missing one, in this order, is the one reported.
		if(definition == null) {
			throw new AssertionFailureException("Not fully initialized; 'definition' had not been assigned.");
		}
		if(priorityLevel == null) {
			throw new AssertionFailureException("Not fully initialized; 'priorityLevel' had not been assigned.");
		}
		if(disqualifyRemainingIfHasHighestPriority == null) {
			throw new AssertionFailureException("Not fully initialized; 'disqualifyRemainingIfHasHighestPriority' had not been assigned.");
		}
		if(inputCallbackHandler == null) {
			throw new AssertionFailureException("Not fully initialized; 'inputCallbackHandler' had not been assigned.");
		}
	}
	
	public boolean isEnabled() {
		// Reading the field into a local once keeps the null check and the invoke on the same
		// reference, even if the field is reassigned in between.
		final Func<Boolean> customIsEnabledFunc = this.customIsEnabledFunc;
		return ((customIsEnabledFunc != null) ? customIsEnabledFunc.invoke() : true);
	}
	
	@Override
	@NonNull
	public String toString() {
		final IGestureTouchInputHandler inputCallbackHandler = this.inputCallbackHandler;
		// Label precedence is debugLabel, then the handler's class display name, then the text
		// null; with priority 3 and no label this gives "{ priority: 3 | " plus the handler's
		// class name plus " }".
		return (
			"{ priority: " +
			priorityLevel +
			" | " +
			((debugLabel != null) ? debugLabel : ((inputCallbackHandler != null) ? ClassOps.composeDisplayNameFor(inputCallbackHandler.getClass()) : "null")) +
			" }"
		);
	}
	
}
