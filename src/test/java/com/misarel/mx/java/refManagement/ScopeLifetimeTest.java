/*
 * Builds small trees of OwnableScopeObject scopes that own events and change-notifying properties
 * as components, destroys parts of them, and checks how far the destruction reaches. Each test
 * starts from fresh objects, so nothing carries between tests except the logger class set in the
 * static block. The tests cover cascading teardown, repeated destruction, a child's destruction
 * not reaching its parent, callbacks tied to a listener scope, and refusing a parent link that
 * would close a loop.
 */
package com.misarel.mx.java.refManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.misarel.mx.java.Logger;
import com.misarel.mx.java.debugUtil.SystemLogger;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.exceptions.ArgumentStateException;
import com.misarel.mx.java.exceptions.CyclicCompositionException;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ScopeLifetimeTest {

    static {
        // The host picks the logger class before any mx object logs, as the console programs do.
        Logger.setDefaultSubclass(SystemLogger.class);
    }

    /**
     * The second destroySafe call must do nothing. Three entries in the list, one per callback,
     * show that no callback ran twice; only membership is checked, not order.
     */
    @Test
    public void destroyingAScopeTearsDownItsChildrenAndComponentsOnce() {
        final OwnableScopeObject parent = new OwnableScopeObject("parent");
        final OwnableScopeObject child = new OwnableScopeObject("child");
        child.setParent(parent);
        final OwnableScopeObject grandChild = child.makeScopeComponent("grandChild");
        final ChangeNotifyingProperty<Integer> property = parent.makeDynamicPropertyComponent("count", 1);
        final ActionEvent event = parent.makeActionEventComponent("ping");
        final List<String> destroyed = new ArrayList<>();
        grandChild.addOnDestroyedEventCallback(() -> destroyed.add("grandChild"));
        child.addOnDestroyedEventCallback(() -> destroyed.add("child"));
        parent.addOnDestroyedEventCallback(() -> destroyed.add("parent"));

        parent.destroySafe();
        parent.destroySafe();

        assertTrue(child.isDestroyed() && grandChild.isDestroyed());
        assertEquals(3, destroyed.size());
        assertTrue(destroyed.containsAll(List.of("grandChild", "child", "parent")));
        // Components made through the parent are disposed with it, so later use of the property or
        // the event throws InvalidOperationException instead of acting on dead state.
        assertTrue(event.__isDisposed());
        assertTrue(property.__getInternalOnChangedEvent().__isDisposed());
        assertThrows(InvalidOperationException.class, () -> property.set(2));
        assertThrows(InvalidOperationException.class, () -> event.addCallback(() -> { }));
    }

    @Test
    public void destroyingAChildLeavesItsParentAlive() {
        final OwnableScopeObject parent = new OwnableScopeObject("parent");
        final OwnableScopeObject child = parent.makeScopeComponent("child");

        child.destroySafe();

        assertFalse(parent.isDestroyed());
        // The child no longer listens to the parent, so destroying the parent later is clean.
        parent.destroySafe();
        assertTrue(parent.isDestroyed());
    }

    @Test
    public void scopedCallbackLivesOnlyAsLongAsItsScope() {
        final OwnableScopeObject owner = new OwnableScopeObject("owner");
        final OwnableScopeObject listener = new OwnableScopeObject("listener");
        final ActionEvent event = owner.makeActionEventComponent("ping");
        // A one-element array lets the lambda count calls, because a captured local must stay
        // effectively final.
        final int[] calls = { 0 };
        event.addScopedCallback(listener, () -> calls[0]++);

        event.invoke();
        listener.destroySafe();
        // The second invoke must not reach the callback: destroying the listener removed it, so
        // the count stays at 1.
        event.invoke();

        assertEquals(1, calls[0]);
        // Registering against a scope that is already destroyed is refused with
        // ArgumentStateException.
        assertThrows(ArgumentStateException.class, () -> event.addScopedCallback(listener, () -> { }));
    }

    @Test
    public void parentingRejectsCycles() {
        final OwnableScopeObject a = new OwnableScopeObject("a");
        final OwnableScopeObject b = new OwnableScopeObject("b");
        b.setParent(a);

        // b already has a as its parent, so making b the parent of a would close a loop; the
        // rejection leaves both objects alive.
        assertThrows(CyclicCompositionException.class, () -> a.setParent(b));
        assertFalse(a.isDestroyed() || b.isDestroyed());
    }
}
