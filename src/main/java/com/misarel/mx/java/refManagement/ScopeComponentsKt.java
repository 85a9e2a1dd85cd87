/*
 * Static factories build scope-aware objects and make each one a child of the given
 * ScopeExtensions by attaching a freshly built parent holder of the matching kind. The class also
 * holds the identity views that those holders call from getScope to expose the wrapped extensions
 * as an IScope. Control runs from a factory to a new parent holder built on self, then to
 * setParent on the new object, and later back here when the holder's scope is asked for.
 */
package com.misarel.mx.java.refManagement;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.ScopeParentableObject;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.eventBusUtil.ActionEventBus;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.eventUtil.ActionEvent2;
import com.misarel.mx.java.interfaces.IScope;

@SuppressWarnings({
    "unused",
    "WeakerAccess"
})
public final class ScopeComponentsKt {
	// The instance comes from ClassOps.newInstanceOf, and setParent and setDisplayName are then
	// chained on it. The final cast to T is unchecked and relies on clazz being a subtype of T.
	public static <T extends ScopeParentableObject> T makeComponent(ScopeExtensions self, Class<? extends T> clazz, String displayName) {
		return (T) ((ScopeParentableObject) ClassOps.newInstanceOf((Class)clazz)).setParent(new ComponentParentScope(self)).setDisplayName(displayName);
	}

	public static OwnableScopeObject makeScopeComponent(ScopeExtensions self, String displayName) {
		// Unlike the other factories, this one gives the display name to the constructor, ignores
		// the value returned by setParent, and returns obj directly.
		final OwnableScopeObject obj = new OwnableScopeObject(displayName);
		final OwnableScopeObjectParentScope parent = new OwnableScopeObjectParentScope(self);
		obj.setParent(parent);
		return obj;
	}

	// The String named initialValue is the one passed to setDisplayName, while value becomes the
	// property's starting value through the constructor.
	public static <NewMessageT> ChangeNotifyingProperty<NewMessageT> makeDynamicPropertyComponent(ScopeExtensions self, String initialValue, NewMessageT value) {
		final ChangeNotifyingProperty<NewMessageT> obj = new ChangeNotifyingProperty<>(value);
		final DynamicPropertyParentScope parent = new DynamicPropertyParentScope(self);
		return obj.setParent(parent).setDisplayName(initialValue);
	}

	// The bus, ActionEvent, ActionEvent1 and ActionEvent2 factories all follow one pattern: build
	// the object, attach a fresh parent holder, then set the display name.
	public static <MessageT> ActionEventBus<MessageT> makeActionEventBusComponent(ScopeExtensions self, String displayName) {
		return new ActionEventBus<MessageT>().setParent(new ActionEventBusParentScope(self)).setDisplayName(displayName);
	}

	public static ActionEvent makeActionEventComponent(ScopeExtensions self, String displayName) {
		return new ActionEvent().setParent(new ActionEventParentScope(self)).setDisplayName(displayName);
	}

	public static <PayloadT> ActionEvent1<PayloadT> makeActionEvent1Component(ScopeExtensions self, String displayName) {
		return new ActionEvent1<PayloadT>().setParent(new ActionEvent1ParentScope(self)).setDisplayName(displayName);
	}

	public static <Payload1T, Payload2T> ActionEvent2<Payload1T, Payload2T> makeActionEvent2Component(ScopeExtensions self, String displayName) {
		return new ActionEvent2<Payload1T, Payload2T>().setParent(new ActionEvent2ParentScope(self)).setDisplayName(displayName);
	}

	// Identity views of the extensions as a scope, one per parent scope kind.

	public static IScope asOwnableScopeObjectScope(ScopeExtensions holder) {
		// All seven views share this body and return their argument unchanged. A holder's scope is
		// therefore the very ScopeExtensions object it was built with, and a null argument comes
		// back as null.
		return holder;
	}

	public static IScope asDynamicPropertyScope(ScopeExtensions holder) {
		return holder;
  }

	public static IScope asComponentScope(ScopeExtensions holder) {
		return holder;
	}

	public static IScope asActionEventBusScope(ScopeExtensions holder) {
		return holder;
	}

	public static IScope asActionEventScope(ScopeExtensions holder) {
		return holder;
	}

	public static IScope asActionEvent1Scope(ScopeExtensions holder) {
		return holder;
	}

	public static IScope asActionEvent2Scope(ScopeExtensions holder) {
		return holder;
	}

	// Guards ScopeExtensionsHolder.getScope: a holder made without extensions has no scope to give.
	public static void checkScope(ScopeExtensions holder) {
		// Only null is rejected; any non-null holder passes with no further checks.
		if (holder == null)
			throw new NullPointerException("scopeExtensions");
	}
}
