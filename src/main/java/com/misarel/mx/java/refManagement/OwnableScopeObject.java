/*
 * A concrete ScopeObject that anyone can instantiate, with the base class's protected parent and
 * destruction operations made public and final. Code outside the hierarchy can therefore attach it
 * to a parent, detach it, or destroy it. The static helpers accept null: destroyNullable skips it,
 * and isNullOrDestroyed treats it as destroyed.
 */
package com.misarel.mx.java.refManagement;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.interfaces.IOwnableScope;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.markerAnnotations.Nullable;

public class OwnableScopeObject extends ScopeObject implements IOwnableScope {

	// == CONSTRUCTORS =========================================================================================================

	public OwnableScopeObject() {}

	public OwnableScopeObject(@Nullable String displayName) {
		super(displayName);
	}

	// == STATIC METHODS =======================================================================================================

	public static void destroyNullable(@Nullable OwnableScopeObject instance) {
		// A null instance is a no-op. An instance whose disposal has already begun only logs a
		// warning in destroySafe; it does not throw.
		if (instance != null)
			instance.destroySafe();
	}

	public static boolean isNullOrDestroyed(@Nullable OwnableScopeObject instance) {
		// Null counts as destroyed, so one check covers both an absent object and a disposed one.
		return instance == null || instance.isDestroyed();
	}

	public static OwnableScopeObject newAssociatedWith(Class associatedObjectType) {
		// The given class only supplies the alias. The base constructor still prefixes this
		// object's own class name and a per-class counter.
		return new OwnableScopeObject(ClassOps.composeDisplayNameFor(associatedObjectType));
	}

	// == OVERRIDDEN METHODS ===================================================================================================

	@Override
	public final void clearParent() {
		super.clearParent();
	}

	@Override
	public final void destroySafe() {
		super.destroySafe();
	}

	public final Logger getLogger() {
		return logger;
	}

	public final boolean isDestroyed() {
		// Becomes true as soon as destroy starts, while destroyed callbacks are still running, not
		// only after disposal ends.
		return hasDisposalStarted();
	}

	@Override
	public final void overwriteParent(IScopeHolder newParent) {
		super.overwriteParent(newParent);
	}

	@Override
	public final void setParent(IScopeHolder parent) {
		super.setParent(parent);
	}
}
