/*
 * Wraps a ScopeExtensions instance as the IScopeHolder that
 * ScopeComponentsKt.makeActionEvent1Component attaches as the parent of a new ActionEvent1. Each
 * lifecycle member passes this holder to a static helper in Destroyable or ScopeDefaults, so
 * destroyed status, destroy events, callbacks and display name are all worked out there. The class
 * itself keeps only the extensions it was built with, and through getScope it exposes them as its
 * scope.
 */
package com.misarel.mx.java.refManagement;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.interfaces.Destroyable;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IReadableDisplayName;
import com.misarel.mx.java.interfaces.IScope;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.interfaces.ScopeDefaults;

public final class ActionEvent1ParentScope implements IScopeHolder {
  /**
   * Assigned once in the constructor and final after that; it is the only state this holder owns
   * and the object that getScope returns.
   */
  public final ScopeExtensions scopeExtensions;


  @Override
  public void _assertIsNotDestroyed() {
    Destroyable._assertIsNotDestroyed(this);
  }

  @Override
  public void addOnDestroyedEventCallback(Action callback) {
    Destroyable.addOnDestroyedEventCallback(this, callback);
  }

  @Override
  public IReadableDisplayName getDisplayName() {
    return ScopeDefaults.getDisplayName(this);
  }

  @Override
  public IActionEvent getOnDestroyedEvent() {
    return ScopeDefaults.getOnDestroyedEvent(this);
  }

  @Override
  public boolean __isDestroyInProgress() {
    return ScopeDefaults.__isDestroyInProgress(this);
  }

  @Override
  public void _assertScopeIsNotDestroyed() {
    ScopeDefaults._assertScopeIsNotDestroyed(this);
  }

  @Override
  public void addScopedOnDestroyedEventCallback(IScopeHolder waiter, Action callback) {
    Destroyable.addScopedOnDestroyedEventCallback(this, waiter, callback);
  }

  @Override
  public boolean __isDestroyed() {
    return ScopeDefaults.__isDestroyed(this);
  }

  @Override
  public boolean __isScopeDestroyed() {
    return ScopeDefaults.__isScopeDestroyed(this);
  }

  @Override
  public IActionEvent getOnScopeDestroyedEvent() {
    return ScopeDefaults.getOnScopeDestroyedEvent(this);
  }

  /**
   * A fresh holder is made for each ActionEvent1 the factory builds, while many holders can share
   * one ScopeExtensions.
   */
  public ActionEvent1ParentScope(ScopeExtensions scopeExtensions) {
    this.scopeExtensions = scopeExtensions;
  }

  /**
   * Goes through an identity view, so the result is this same ScopeExtensions object typed as
   * IScope; a null field gives null.
   */
  @Override
  public final IScope getScope() {
    return ScopeComponentsKt.asActionEvent1Scope(this.scopeExtensions);
  }

  @Override
  public void removeOnDestroyedEventCallback(Action callback) {
    Destroyable.removeOnDestroyedEventCallback(this, callback);
  }
}
