/*
 * Wraps an Action so that a RuntimeException thrown while it runs is rethrown with the place where
 * the wrapper was created, plus an optional context line. The private constructor records that
 * place from the current stack trace. Because the constructor is private, instances only come from
 * the two factories, which create anonymous subclasses.
 */
package com.misarel.mx.java.reflectionUtil;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.Nullable;

/**
 * <p> An {@link Action} that records the place where it was defined; a RuntimeException thrown during its invocation is rethrown with that information (and optional context info) in the message.
 */
public abstract class TraceableAction implements Action, ITraceableDelegate {
    /**
     * A factory bound to one context function, so the same context text source can be reused
     * across many wrapped callbacks.
     */
    public interface IDefWrappedDelegate { TraceableAction wrap(Action callback); }

    private final String definitionPlaceInfo;
    private final Func<String> onExceptionContextInfoFunc;

    public static IDefWrappedDelegate withOnExceptionContextInfoFunc(Func<String> onExceptionContextInfoFunc) {
        if(onExceptionContextInfoFunc == null) { throw new NullArgumentException("onExceptionContextInfoFunc"); }
        // Each call to wrap() on the returned object builds a new instance, so the recorded place
        // is taken at that call and not when the factory was created.
        return delegate -> new TraceableAction(onExceptionContextInfoFunc){
            @Override protected void onInvoked() { delegate.invoke(); }
        };
    }

    public static TraceableAction wrap(final Action onInvoked) {
        return new TraceableAction(null) {
            @Override protected void onInvoked() { onInvoked.invoke(); }
        };
    }

    @Override public final String __getDefinitionPlaceInfo() { return definitionPlaceInfo; }

    protected abstract void onInvoked();
    /**
     * Only RuntimeException is wrapped. Errors and other throwables pass through unchanged.
     */
    @Override public final void invoke() {
        try {
            onInvoked();
        } catch(RuntimeException e) {
            String delegateInfoMessage = "Exception during invocation of delegate defined at: " + __getDefinitionPlaceInfo();
            if(onExceptionContextInfoFunc != null) {
                // The context function is called only on failure, so its text reflects the state
                // at that moment.
                delegateInfoMessage += "\n" + onExceptionContextInfoFunc.invoke();
            }
            throw new RuntimeException(delegateInfoMessage, e);
        }
    }

    private TraceableAction(@Nullable Func<String> onExceptionContextInfoFunc) {
        super();
        // The fixed depth assumes this exact chain of constructor frames, so any extra wrapping
        // layer changes which stack frame is recorded.
        this.definitionPlaceInfo = MethodOps.getCallingStackTraceElementString(4);
        this.onExceptionContextInfoFunc = onExceptionContextInfoFunc;
    }
}
