/*
 * Is the IScopeHolder parent that ScopeComponentsKt.makeDynamicPropertyComponent attaches to each
 * new ChangeNotifyingProperty, wrapping the ScopeExtensions the factory received. Every
 * destroy-related and naming member passes this holder to static helpers in Destroyable or
 * ScopeDefaults, so the logic behind them lives in those helpers. Only getScope reads the holder's
 * own state.
 */
package com.misarel.mx.java.refManagement;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.interfaces.Destroyable;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IReadableDisplayName;
import com.misarel.mx.java.interfaces.IScope;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.interfaces.ScopeDefaults;

public final class DynamicPropertyParentScope implements IScopeHolder {
  /**
   * Never reassigned after construction, so the holder always reports the same scope.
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
   * A new holder is made for each property the factory builds. The argument is stored without any
   * null check.
   */
  public DynamicPropertyParentScope(ScopeExtensions scopeExtensions) {
    this.scopeExtensions = scopeExtensions;
  }

  /**
   * The result is the wrapped ScopeExtensions itself, typed as IScope through an identity view;
   * nothing is copied, and a null field gives null.
   */
  @Override
  public final IScope getScope() {
    return ScopeComponentsKt.asDynamicPropertyScope(this.scopeExtensions);
  }

  @Override
  public void removeOnDestroyedEventCallback(Action callback) {
    Destroyable.removeOnDestroyedEventCallback(this, callback);
  }
}
