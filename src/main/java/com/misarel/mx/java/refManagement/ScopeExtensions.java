package com.misarel.mx.java.refManagement;

import com.misarel.mx.java.ScopeParentableObject;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.eventBusUtil.ActionEventBus;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.eventUtil.ActionEvent2;
import com.misarel.mx.java.interfaces.IScope;
import com.misarel.mx.java.markerAnnotations.Nullable;

/**
 * Factory methods for creating components owned by this scope, each named with the given display
 * name.
 */
public interface ScopeExtensions extends IScope {

	// == METHODS ==============================================================================================================

	<T> ActionEvent1<T> makeActionEvent1Component(String displayName);

	<T1, T2> ActionEvent2<T1, T2> makeActionEvent2Component(String displayName);

	<T> ActionEventBus<T> makeActionEventBusComponent(String displayName);

	ActionEvent makeActionEventComponent(String displayName);

	<T extends ScopeParentableObject<T>> T makeComponent(Class<T> componentType, String displayName);

	<T> ChangeNotifyingProperty<T> makeDynamicPropertyComponent(String displayName, @Nullable T initialValue);

	/**
	 * The returned scope is created as a component of this one.
	 */
	OwnableScopeObject makeScopeComponent(String displayName);
}
