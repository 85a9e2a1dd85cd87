/*
 * Wraps a ScopeExtensions so it can be passed wherever an IScopeHolder is expected, for example as
 * the argument to ScopeObject.setParent.
 */
package com.misarel.mx.java.refManagement;

import com.misarel.mx.java.interfaces.IScope;
import com.misarel.mx.java.interfaces.IScopeHolder;

/**
 * Holds a <code>ScopeExtensions</code> instance and provides it as scope.
 */
public final class ScopeExtensionsHolder implements IScopeHolder {

	// == FIELDS ===============================================================================================================

	public final ScopeExtensions scopeExtensions;

	// == CONSTRUCTORS =========================================================================================================

	public ScopeExtensionsHolder(ScopeExtensions scopeExtensions) {
		// The reference is stored as given; the constructor runs no check on it.
		this.scopeExtensions = scopeExtensions;
	}

	// == OVERRIDDEN METHODS ===================================================================================================

	@Override
	public final IScope getScope() {
		//__ IMPLEMENTATION START ______

		ScopeExtensions scopeExtensions = this.scopeExtensions;
		// The held scope goes through ScopeComponentsKt.checkScope on every lookup, not once at
		// construction, before it is returned.
		ScopeComponentsKt.checkScope(scopeExtensions);
		return scopeExtensions;

		//-- END ---------------------
	}
}
