package com.misarel.mx.java.interfaces;

/**
 * Scope that owns an inner scope of type TScope.
 */
public interface IScopeHolder<TScope extends IScope> extends IScope {

    @Override
    boolean __isDestroyInProgress();

    /**
     * Returns whether the scope has been destroyed.
     *
     * @return Whether the scope has been destroyed.
     */
    @Override
    boolean __isDestroyed();

    /**
     * Use __isDestroyed instead.
     */
    @Deprecated
    boolean __isScopeDestroyed();

    @Override
    IReadableDisplayName getDisplayName();

    @Override
    IActionEvent getOnDestroyedEvent();

    /**
     * Use getOnDestroyedEvent instead.
     */
    @Deprecated
    IActionEvent getOnScopeDestroyedEvent();

    TScope getScope();

    /**
     * Use _assertIsNotDestroyed instead.
     */
    @Deprecated
    void _assertScopeIsNotDestroyed();

}
