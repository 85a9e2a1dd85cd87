/*
 * Does the same as TraceableAction for one-argument actions, but is meant to be subclassed
 * directly through its public constructors by implementing onInvoked. The place where an instance
 * is defined is captured from the stack trace when it is constructed. A RuntimeException thrown by
 * onInvoked is rethrown with that place and, when a context function was given, the function's
 * text.
 */
package com.misarel.mx.java.reflectionUtil;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.exceptions.NullArgumentException;

/**
 * <p> An {@link Action1} that records the place where it was defined; a RuntimeException thrown during its invocation is rethrown with that information (and optional context info) in the message.
 */
public abstract class TraceableAction1<T> implements Action1<T>, ITraceableDelegate {
    private final String definitionPlaceInfo;
    private final Func<String> onExceptionContextInfoFunc;

    @Override public String __getDefinitionPlaceInfo() { return definitionPlaceInfo; }
    protected abstract void onInvoked(T param);
    @Override public final void invoke(T arg) {
        try {
            onInvoked(arg);
        } catch(RuntimeException e) {
            String delegateInfoMessage = "Exception during invocation of delegate defined at: " + definitionPlaceInfo;
            if(onExceptionContextInfoFunc != null) {
                delegateInfoMessage += "\n" + onExceptionContextInfoFunc.invoke();
            }
            throw new RuntimeException(delegateInfoMessage, e);
        }
    }

    public TraceableAction1() {
        super();
        // The depth counts frames through this constructor chain, so a subclass with its own
        // chained constructor shifts which frame is recorded.
        definitionPlaceInfo = MethodOps.getCallingStackTraceElementString(4);
        // The no-argument form has no context function, so failure messages carry only the
        // recorded place.
        onExceptionContextInfoFunc = null;
    }
    public TraceableAction1(Func<String> onExceptionContextInfoFunc) {
        super();
        // Null is rejected here, so a context line is guaranteed whenever this constructor was
        // used.
        if(onExceptionContextInfoFunc == null) { throw new NullArgumentException("onExceptionContextInfoFunc"); }
        definitionPlaceInfo = MethodOps.getCallingStackTraceElementString(4);
        this.onExceptionContextInfoFunc = onExceptionContextInfoFunc;
    }
}
