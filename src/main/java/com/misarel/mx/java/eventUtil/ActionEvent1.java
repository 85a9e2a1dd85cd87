/*
 * One-argument event: each invoke builds a handler that captures the argument and passes it to
 * every Action1 callback through AbstractEvent.onInvoked. The argument is also forwarded as the
 * only invocation argument seen by listeners and the trace log.
 */
package com.misarel.mx.java.eventUtil;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.interfaces.IInvokableActionEvent1;

public final class ActionEvent1<T>
    extends AbstractEvent<ActionEvent1<T>, Action1<T>>
    implements IInvokableActionEvent1<T>
{
    public ActionEvent1() { super(); }
    
    
    
    
    @Override
    public void invoke(final T argument1)
    {
        this.onInvoked(
                    new Action1<Action1<T>>() {
                        @Override
                        public void invoke(Action1<T> callback)
                        {
                            callback.invoke(argument1);
                        }
                    },
                    
                    argument1
                );
    }
}
