/*
 * Two-argument event: each invoke builds a handler that captures both arguments and passes them to
 * every Action2 callback through AbstractEvent.onInvoked.
 */
package com.misarel.mx.java.eventUtil;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.interfaces.IInvokableActionEvent2;

public final class ActionEvent2<T1, T2>
    extends AbstractEvent<ActionEvent2<T1, T2>, Action2<T1, T2>>
    implements IInvokableActionEvent2<T1, T2>
{
    public ActionEvent2() { super(); }
    
    
    
    
    @Override
    public void invoke(final T1 argument1, final T2 argument2)
    {
        // Both arguments are also passed as varargs, so listeners and the trace log see them as
        // arg0 and arg1.
        this.onInvoked(
                new Action1<Action2<T1, T2>>() {
                    @Override
                    public void invoke(Action2<T1, T2> callback)
                    {
                        callback.invoke(argument1, argument2);
                    }
                },
                
                argument1, argument2
            );
    }

}
