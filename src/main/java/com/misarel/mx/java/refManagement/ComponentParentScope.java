/*
 * Serves as the IScopeHolder parent that ScopeComponentsKt.makeComponent sets on each
 * ScopeParentableObject it creates by class. The holder wraps the ScopeExtensions passed to that
 * factory. The lifecycle and naming members all hand this holder to the static helpers in
 * Destroyable and ScopeDefaults, which decide destroyed state, events and display name. The class
 * computes only its scope, which is the wrapped extensions object.
 */
package com.misarel.mx.java.refManagement;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.interfaces.Destroyable;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IReadableDisplayName;
import com.misarel.mx.java.interfaces.IScope;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.interfaces.ScopeDefaults;

public final class ComponentParentScope implements IScopeHolder {
  /**
   * Final and set only by the constructor; this is the one piece of state the holder owns.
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
   * Each call to makeComponent builds one of these. The argument is kept as given, with no null
   * check.
   */
  public ComponentParentScope(ScopeExtensions scopeExtensions) {
    this.scopeExtensions = scopeExtensions;
  }

  /**
   * Uses the identity view asComponentScope, so the holder's scope is the same ScopeExtensions
   * object; if the field is null the result is null.
   */
  @Override
  public final IScope getScope() {
    return ScopeComponentsKt.asComponentScope(this.scopeExtensions);
  }

  @Override
  public void removeOnDestroyedEventCallback(Action callback) {
    Destroyable.removeOnDestroyedEventCallback(this, callback);
  }
}
