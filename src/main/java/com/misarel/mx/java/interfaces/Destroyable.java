package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.AssertionFailureException;

/**
 * Default implementations of {@link IScope}
 *
 * @see IScope#getOnDestroyedEvent()
 * @see IScope#__isDestroyed()
 * @see IScope
 */
public final class Destroyable {

    /**
     * Assert that this scope has not already been destroyed.
     *
     * @throws AssertionFailureException
     */
    public static void _assertIsNotDestroyed(final IScope selfReceiver) {

        // Only the destroyed state is checked, so a scope whose destroy is still in progress
        // passes.
        if (selfReceiver.__isDestroyed()) {

            throw new AssertionFailureException("__isDestroyed()");
        }
    }

    /**
     * Append a callback action to the event that is invoked upon destruction.
     *
     * @see #removeOnDestroyedEventCallback(IScope, Action)
     */
    public static void addOnDestroyedEventCallback(final IScope selfReceiver, final Action eventCallbackReceiver) {

        selfReceiver.getOnDestroyedEvent().addCallback(eventCallbackReceiver);
    }

    /**
     * The callback is registered through the event's addScopedCallback together with
     * scopeReceiver; what that scope does to the registration is up to the event.
     */
    public static void addScopedOnDestroyedEventCallback(final IScope selfReceiver, final IScopeHolder scopeReceiver, final Action callbackReceiver) {

        selfReceiver.getOnDestroyedEvent().addScopedCallback(scopeReceiver, callbackReceiver);
    }

    /**
     * Remove a callback from {@link IScope#getOnDestroyedEvent()}.
     *
     * @see #addOnDestroyedEventCallback(IScope, Action)
     */
    public static void removeOnDestroyedEventCallback(final IScope selfReceiver, final Action eventCallbackReceiver) {

        // Removal goes through the same event object that addOnDestroyedEventCallback uses.
        selfReceiver.getOnDestroyedEvent().removeCallback(eventCallbackReceiver);
    }
}
