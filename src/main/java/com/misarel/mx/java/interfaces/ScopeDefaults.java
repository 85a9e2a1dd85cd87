package com.misarel.mx.java.interfaces;

/**
 * Default implementations of {@link IScopeHolder}, delegating to its scope.
 */
public final class ScopeDefaults {

    /**
     * @see IScopeHolder
     */
    public static boolean __isDestroyInProgress(final IScopeHolder selfReceiver) {

        // Every non-deprecated member forwards to getScope(), so the holder reports its scope's
        // state and has no state of its own.
        return selfReceiver.getScope().__isDestroyInProgress();
    }

    /**
     * @see IScopeHolder
     */
    public static boolean __isDestroyed(final IScopeHolder selfReceiver) {

        return selfReceiver.getScope().__isDestroyed();
    }

    /**
     * @see IScopeHolder
     */
    @Deprecated
    public static boolean __isScopeDestroyed(final IScopeHolder selfReceiver) {

        // Goes through the holder's own __isDestroyed rather than the scope, so an override on the
        // holder also applies here.
        return selfReceiver.__isDestroyed();
    }

    /**
     * @see IScopeHolder
     *
     * @throws AssertionFailureException
     */
    @Deprecated
    public static void _assertScopeIsNotDestroyed(final IScopeHolder selfReceiver) {

        Destroyable._assertIsNotDestroyed(selfReceiver);
    }

    /**
     * @see IReadableDisplayName
     * @see IScopeHolder
     */
    public static IReadableDisplayName getDisplayName(final IScopeHolder selfReceiver) {

        return selfReceiver.getScope().getDisplayName();
    }

    /**
     * @see IScopeHolder
     * @see IActionEvent
     */
    public static IActionEvent getOnDestroyedEvent(final IScopeHolder selfReceiver) {

        return selfReceiver.getScope().getOnDestroyedEvent();
    }

    /**
     * @see IScopeHolder
     * @see IActionEvent
     */
    @Deprecated
    public static IActionEvent getOnScopeDestroyedEvent(final IScopeHolder selfReceiver) {

        // Kept as an alias that routes through getOnDestroyedEvent, so both names return the same
        // event.
        return selfReceiver.getOnDestroyedEvent();
    }
}
