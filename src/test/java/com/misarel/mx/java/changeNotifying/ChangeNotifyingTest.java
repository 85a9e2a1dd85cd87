/*
 * Checks the change-notifying types ChangeNotifyingProperty, ChangeNotifyingHashSet, ActionEvent1
 * and DynamicMultiExpressionAND. Observers hear only real changes, and changes made without
 * broadcasting reach them on an explicit broadcast. Scoped callbacks and operands end with their
 * OwnableScopeObject. A set from inside a change callback is refused, and a callback added during
 * an invocation runs from the next invocation.
 */
package com.misarel.mx.java.changeNotifying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;


import com.misarel.mx.java.Logger;
import com.misarel.mx.java.debugUtil.SystemLogger;
import com.misarel.mx.java.evaluationUtil.DynamicMultiExpressionAND;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.exceptions.InvalidOperationException;

import com.misarel.mx.java.refManagement.OwnableScopeObject;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ChangeNotifyingTest {

    static {
        // The host picks the logger class before any mx object logs, as the console programs do.
        Logger.setDefaultSubclass(SystemLogger.class);
    }

    @Test
    public void propertyNotifiesOnlyRealChanges() {
        final ChangeNotifyingProperty<Integer> property = new ChangeNotifyingProperty<>(1);
        final List<Integer> seen = new ArrayList<>();
        // Attaching an observer delivers the current value 1 at once. Then set(1) changes nothing,
        // set(2) reports 2, the second set(2) reports nothing, and setNonBroadcasting(3) stores
        // without reporting until the broadcast.
        property.attachValueObserverCallback(seen::add);

        property.set(1);
        property.set(2);
        property.set(2);
        property.setNonBroadcasting(3);
        final List<Integer> beforeBroadcast = new ArrayList<>(seen);
        property.broadcastPendingChangeNotification();

        assertEquals(List.of(1, 2), beforeBroadcast);
        assertEquals(List.of(1, 2, 3), seen);
        assertEquals(Integer.valueOf(3), property.get());
        // True because one of the arguments, 3, equals the value.
        assertTrue(property.valueEqualsAny(7, 3));
    }

    @Test
    public void silentSetChangesArePublishedOnBroadcast() {
        final ChangeNotifyingHashSet<String> set = new ChangeNotifyingHashSet<>();
        final List<Boolean> published = new ArrayList<>();
        // The callback records whether "a" is present at the moment of publication, so each
        // broadcast shows the state it publishes: true, then false.
        set.ElementsChanged.addCallback(() -> published.add(set.contains("a")));

        set.addNonBroadcasting("a");
        set.broadcastPendingChanges();
        set.removeNonBoardcasting("a");
        set.broadcastPendingChanges();

        assertEquals(List.of(true, false), published);
    }

    @Test
    public void clearPublishesOnlyWhenItRemovesElements() {
        final ChangeNotifyingHashSet<String> set = new ChangeNotifyingHashSet<>();
        final List<Boolean> published = new ArrayList<>();
        set.add("a");
        set.ElementsChanged.addCallback(() -> published.add(set.contains("a")));

        // The first clear removes "a" and publishes false; the second finds the set empty and
        // publishes nothing.
        set.clear();
        set.clear();

        assertEquals(List.of(false), published);
    }

    @Test
    public void scopedObserverStopsWithItsScopeAndReinterpretationFollows() {
        final ChangeNotifyingProperty<Integer> property = new ChangeNotifyingProperty<>(1);
        // The reinterpretation maps each value v to "#" + v and follows the property's changes.
        final IChangeNotifyingReadableProperty<String> text = property.makeDynamicReinterpretation(v -> "#" + v);
        final OwnableScopeObject scope = new OwnableScopeObject("observer");
        final List<String> seen = new ArrayList<>();
        text.addScopedOnChangedEventCallback(scope, seen::add);

        property.set(2);
        // Destroying the scope removes the callback, so "#3" is not seen, yet get still reflects
        // the property.
        scope.destroySafe();
        property.set(3);

        assertEquals(List.of("#2"), seen);
        assertEquals("#3", text.get());
    }

    @Test
    public void settingFromInsideAChangeCallbackIsRejected() {
        final ChangeNotifyingProperty<Integer> property = new ChangeNotifyingProperty<>(1);
        final List<Throwable> thrown = new ArrayList<>();
        property.addOnChangedEventCallback(v -> {
            try {
                // The nested set throws InvalidOperationException and leaves the value at 5, so
                // exactly one exception is caught.
                property.set(v + 1);
            } catch (InvalidOperationException e) {
                thrown.add(e);
            }
        });

        property.set(5);

        assertEquals(1, thrown.size());
        assertEquals(Integer.valueOf(5), property.get());
    }

    @Test
    public void callbackAddedDuringInvocationRunsFromTheNextInvocation() {
        final ActionEvent1<String> event = new ActionEvent1<>();
        final List<String> late = new ArrayList<>();
        // Each invocation adds one more late::add. The one added during "first" runs only from
        // "second", and the one added during "second" has not run yet, so late holds just
        // "second".
        event.addCallback(v -> event.addCallback(late::add));

        event.invoke("first");
        assertTrue(late.isEmpty());
        event.invoke("second");

        assertEquals(List.of("second"), late);
    }

    @Test
    public void andExpressionTracksItsOperandsAndScopes() {
        final DynamicMultiExpressionAND and = new DynamicMultiExpressionAND();
        final ChangeNotifyingProperty<Boolean> flag = new ChangeNotifyingProperty<>(true);
        final OwnableScopeObject bindingScope = new OwnableScopeObject("binding");
        final OwnableScopeObject blockerScope = new OwnableScopeObject("blocker");
        final List<Boolean> outputs = new ArrayList<>();
        and.addOnOutputChangedCallback(outputs::add);

        // Trace: the flag is true but the false constant blocks, so false; the blocker scope ends,
        // so true; the flag turns false, so false; the binding scope ends and leaves no operand,
        // so true; the dynamic sub-expression wants TRUE while the flag is false, so false.
        and.addScopedBoolProperty(bindingScope, flag);
        and.addScopedFalseConst(blockerScope);
        assertFalse(and.evaluate());
        blockerScope.destroySafe();
        assertTrue(and.evaluate());
        flag.set(false);
        assertFalse(and.evaluate());
        bindingScope.destroySafe();
        assertTrue(and.evaluate());
        and.addDynamicSubExpression(flag, Boolean.TRUE, "flag must be set");
        assertFalse(and.evaluate());

        assertEquals(List.of(false, true, false, true, false), outputs);
    }
}
