/*
 * A scope that also holds a TScope obtained from getScope. Its destroy flags, display name and
 * destroyed event come from ScopeDefaults instead of being implemented directly.
 */
package com.misarel.mx.java.interfaces;

public interface IScopeHolder<TScope extends IScope> extends IScope {

    @Override
    default boolean __isDestroyInProgress() {
        return ScopeDefaults.__isDestroyInProgress(this);
    }

    /**
     * Returns whether the scope has been destroyed.
     *
     * @return Whether the scope has been destroyed.
     */
    @Override
    default boolean __isDestroyed() {
        return ScopeDefaults.__isDestroyed(this);
    }

    /**
     * This deprecated accessor, like getOnScopeDestroyedEvent and _assertScopeIsNotDestroyed, sits
     * beside the non-deprecated IScope member of similar name.
     */
    @Deprecated
    default boolean __isScopeDestroyed() {
        return ScopeDefaults.__isScopeDestroyed(this);
    }

    @Override
    default IReadableDisplayName getDisplayName() {
        return ScopeDefaults.getDisplayName(this);
    }

    @Override
    default IActionEvent getOnDestroyedEvent() {
        return ScopeDefaults.getOnDestroyedEvent(this);
    }

    @Deprecated
    default IActionEvent getOnScopeDestroyedEvent() {
        return ScopeDefaults.getOnScopeDestroyedEvent(this);
    }

    TScope getScope();

    @Deprecated
    default void _assertScopeIsNotDestroyed() {
        ScopeDefaults._assertScopeIsNotDestroyed(this);
    }

}
