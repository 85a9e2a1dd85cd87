/*
 * A dynamic proxy stands in for the APM span interfaces and logs "name:outcome" whenever a span
 * reports success or failure. Each test submits callbacks into slots, executes the buffer once
 * with a top-level proxy span, and checks which callbacks ran, in what order, and what the spans
 * recorded. The second constructor argument chooses between skipping a throwing callback and
 * letting its exception propagate.
 */
package com.misarel.mx.java.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.misarel.mx.java.Logger;
import com.misarel.mx.java.debugUtil.SystemLogger;
import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.apm.ApmTopSpan;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class InitSequenceBufferTest {

    static {
        // The host picks the logger class before any mx object logs, as the console programs do.
        Logger.setDefaultSubclass(SystemLogger.class);
    }

    /** Span that records "name:outcome" for each child span it hands out. */
    private static <T> T recordingSpan(final Class<T> type, final String name, final List<String> log) {
        // The handler dispatches only on the method name, so overloads of a name are treated
        // alike.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            switch (method.getName()) {
                case "addSpan":
                    // The child span takes its name from the last argument and shares the same
                    // log, so outcomes at every depth end up in one list.
                    return recordingSpan(ApmChildSpan.class, (String) args[args.length - 1], log);
                case "success":
                case "failure":
                    log.add(name + ":" + method.getName());
                    return null;
                case "isSampled":
                case "isLoggable":
                    return false;
                default:
                    // Methods whose return type the proxy satisfies get the proxy back, which lets
                    // chained calls continue; any other call gets null.
                    return method.getReturnType().isInstance(proxy) ? proxy : null;
            }
        }));
    }

    @Test
    public void runsSlotsInDeclarationOrderAndCallbacksInSubmitOrder() {
        final List<String> ran = new ArrayList<>();
        final List<String> spans = new ArrayList<>();
        final InitSequenceBuffer buffer = new InitSequenceBuffer(null, false);
        buffer.submit(InitSequenceSlot.LATE, span -> ran.add("late-1"))
              .submit(InitSequenceSlot.EARLY, span -> ran.add("early"))
              .submit(InitSequenceSlot.LATE, span -> ran.add("late-2"))
              .submit(InitSequenceSlot.BEFORE_EVERYTHING, span -> ran.add("first"));

        buffer.execute(recordingSpan(ApmTopSpan.class, "top", spans));

        // Slots run in the order of their declaration, whatever order they were submitted in;
        // within LATE the callbacks keep their submit order.
        assertEquals(List.of("first", "early", "late-1", "late-2"), ran);
        // The expected count ties the log to the number of slot values, including slots that
        // received no callback, plus four for the four submitted callbacks.
        assertEquals(InitSequenceSlot.values().length + 4, spans.size());
        // After execute the buffer takes no more submissions and cannot run again.
        assertThrows(InvalidOperationException.class, () -> buffer.submit(InitSequenceSlot.AFTER_EVERYTHING, span -> { }));
        assertThrows(InvalidOperationException.class, () -> buffer.execute(recordingSpan(ApmTopSpan.class, "top", spans)));
    }

    @Test
    public void failingCallbackIsRecordedAndTheRestRunWhenFailuresAreIgnored() {
        final List<String> ran = new ArrayList<>();
        final List<String> spans = new ArrayList<>();
        // Here true: a throwing callback is logged as a failure and the sequence carries on.
        final InitSequenceBuffer buffer = new InitSequenceBuffer(null, true);
        buffer.submit(InitSequenceSlot.EARLY, span -> { throw new IllegalStateException("module broken"); })
              .submit(InitSequenceSlot.EARLY, span -> ran.add("early"))
              .submit(InitSequenceSlot.LATE, span -> ran.add("late"));

        buffer.execute(recordingSpan(ApmTopSpan.class, "top", spans));

        // The callback after the throwing one in the same slot still runs, as does the later slot.
        assertEquals(List.of("early", "late"), ran);
        // Exactly one span records a failure: the one for the throwing callback.
        assertEquals(1, spans.stream().filter(s -> s.endsWith(":failure")).count());
    }

    @Test
    public void failingCallbackStopsTheSequenceOtherwise() {
        final List<String> ran = new ArrayList<>();
        final InitSequenceBuffer buffer = new InitSequenceBuffer(null, false);
        buffer.submit(InitSequenceSlot.EARLY, span -> { throw new IllegalStateException("module broken"); })
              .submit(InitSequenceSlot.LATE, span -> ran.add("late"));

        // With false, the callback's own exception type comes out of execute and no later callback
        // runs.
        assertThrows(IllegalStateException.class, () -> buffer.execute(recordingSpan(ApmTopSpan.class, "top", new ArrayList<>())));
        assertEquals(List.of(), ran);
    }
}
