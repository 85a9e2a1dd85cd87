/*
 * Default factory methods that create components owned by the implementing scope. Each one passes
 * this scope and its own arguments on to ScopeComponentsKt and returns the result unchanged.
 * ScopeObject implements this interface and overrides every default with the same forwarding call.
 */
package com.misarel.mx.java.refManagement;

import com.misarel.mx.java.ScopeParentableObject;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.eventBusUtil.ActionEventBus;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.eventUtil.ActionEvent2;
import com.misarel.mx.java.interfaces.IScope;
import com.misarel.mx.java.markerAnnotations.Nullable;

public interface ScopeExtensions extends IScope {

	// == METHODS ==============================================================================================================

	default <T> ActionEvent1<T> makeActionEvent1Component(String displayName) {
		// The implementing object itself is passed as the owning scope, and the display name is
		// handed on as given.
		return ScopeComponentsKt.makeActionEvent1Component(this, displayName);
	}

	default <T1, T2> ActionEvent2<T1, T2> makeActionEvent2Component(String displayName) {
		return ScopeComponentsKt.makeActionEvent2Component(this, displayName);
	}

	default <T> ActionEventBus<T> makeActionEventBusComponent(String displayName) {
		return ScopeComponentsKt.makeActionEventBusComponent(this, displayName);
	}

	default ActionEvent makeActionEventComponent(String displayName) {
		return ScopeComponentsKt.makeActionEventComponent(this, displayName);
	}

	/**
	 * The component type must be a ScopeParentableObject of itself, so the factory can return it
	 * typed as T.
	 */
	default <T extends ScopeParentableObject<T>> T makeComponent(Class<T> componentType, String displayName) {
		return ScopeComponentsKt.makeComponent(this, componentType, displayName);
	}

	/**
	 * The initial value may be null.
	 */
	default <T> ChangeNotifyingProperty<T> makeDynamicPropertyComponent(String displayName, @Nullable T initialValue) {
		return ScopeComponentsKt.makeDynamicPropertyComponent(this, displayName, initialValue);
	}

	default OwnableScopeObject makeScopeComponent(String displayName) {
		return ScopeComponentsKt.makeScopeComponent(this, displayName);
	}
}
