/*
 * Acts as the IScopeHolder parent given to each ActionEventBus that
 * ScopeComponentsKt.makeActionEventBusComponent creates, wrapping the ScopeExtensions that the
 * factory was called on. All destroy-related queries, asserts and callback registration are
 * forwarded, with this holder as the subject, to static helpers in Destroyable and ScopeDefaults.
 * Display-name lookup is forwarded the same way. The only value computed from the holder's own
 * state is its scope, which is the wrapped extensions object.
 */
package com.misarel.mx.java.refManagement;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.interfaces.Destroyable;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IReadableDisplayName;
import com.misarel.mx.java.interfaces.IScope;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.interfaces.ScopeDefaults;

public final class ActionEventBusParentScope implements IScopeHolder {
  /**
   * Stored once by the constructor; getScope reads it on every call instead of caching a separate
   * scope.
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
   * Each bus gets its own holder instance, but holders built from the same ScopeExtensions report
   * the same scope.
   */
  public ActionEventBusParentScope(ScopeExtensions scopeExtensions) {
    this.scopeExtensions = scopeExtensions;
  }

  /**
   * Returns the field itself through ScopeComponentsKt.asActionEventBusScope. There is no copy or
   * wrapper, and a null field yields null.
   */
  @Override
  public final IScope getScope() {
    return ScopeComponentsKt.asActionEventBusScope(this.scopeExtensions);
  }

  @Override
  public void removeOnDestroyedEventCallback(Action callback) {
    Destroyable.removeOnDestroyedEventCallback(this, callback);
  }
}
