/*
 * Wraps a ScopeExtensions instance as the IScopeHolder parent that
 * ScopeComponentsKt.makeActionEvent2Component attaches to a new two-payload ActionEvent2. Its
 * methods pass the holder itself to the static helpers in Destroyable and ScopeDefaults, which
 * work out destroyed state, destroy events, callbacks and display name. The holder adds no logic
 * beyond that. It exposes its own scope by handing back the extensions given to its constructor.
 */
package com.misarel.mx.java.refManagement;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.interfaces.Destroyable;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IReadableDisplayName;
import com.misarel.mx.java.interfaces.IScope;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.interfaces.ScopeDefaults;

public final class ActionEvent2ParentScope implements IScopeHolder {
  /**
   * This is the holder's only state and is never reassigned, so the scope reported by getScope
   * stays fixed for the holder's whole life.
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
   * The factory calls this once for each ActionEvent2. The argument is stored as given, with no
   * null check.
   */
  public ActionEvent2ParentScope(ScopeExtensions scopeExtensions) {
    this.scopeExtensions = scopeExtensions;
  }

  /**
   * The identity view returns the field unchanged, so this holder's scope is the very
   * ScopeExtensions it wraps.
   */
  @Override
  public final IScope getScope() {
    return ScopeComponentsKt.asActionEvent2Scope(this.scopeExtensions);
  }

  @Override
  public void removeOnDestroyedEventCallback(Action callback) {
    Destroyable.removeOnDestroyedEventCallback(this, callback);
  }
}
