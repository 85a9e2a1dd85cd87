package com.misarel.mx.java.refManagement;

import com.misarel.mx.java.interfaces.IScope;
import com.misarel.mx.java.interfaces.IScopeHolder;

/**
 * Parent-scope holder for an ActionEvent made by makeActionEventComponent; the lifecycle members
 * come from the IScopeHolder defaults.
 */
public final class ActionEventParentScope implements IScopeHolder {
  public final ScopeExtensions scopeExtensions;

  public ActionEventParentScope(ScopeExtensions scopeExtensions) {
    this.scopeExtensions = scopeExtensions;
  }

  @Override
  public final IScope getScope() {
    // The scope is derived from scopeExtensions on every call, not cached.
    return ScopeComponentsKt.asActionEventScope(this.scopeExtensions);
  }
}
