/*
 * Three-argument event: each invoke creates a handler that captures all three arguments and calls
 * every Action3 callback with them through AbstractEvent.onInvoked. The same three values are
 * forwarded, in order, as the invocation arguments reported to listeners and the trace log.
 */
package com.misarel.mx.java.eventUtil;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Action3;
import com.misarel.mx.java.interfaces.IInvokableActionEvent3;

public final class ActionEvent3<T1, T2, T3>
    extends AbstractEvent<ActionEvent3<T1, T2, T3>, Action3<T1, T2, T3>>
    implements IInvokableActionEvent3<T1, T2, T3>
{
    public ActionEvent3() { super(); }
    
    
    @Override
    public void invoke(final T1 argument1, final T2 argument2, final T3 argument3)
    {
        this.onInvoked(
                new Action1<Action3<T1, T2, T3>>() {
                    @Override
                    public void invoke(Action3<T1, T2, T3> callback)
                    {
                        callback.invoke(argument1, argument2, argument3);
                    }
                },
                
                argument1, argument2, argument3
            );
    }
}
