/*
 * Argumentless event: invoke runs every Action callback in order through AbstractEvent.onInvoked.
 * A single handler instance is reused because it captures nothing, and listeners receive an empty
 * argument array.
 */
package com.misarel.mx.java.eventUtil;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.interfaces.IInvokableActionEvent;

public final class ActionEvent  
    extends AbstractEvent<ActionEvent, Action>
    implements IInvokableActionEvent
{
    private final Action1<Action> callbackInvocationHandler = new Action1<Action>() {
        @Override
        public void invoke(Action callback)
        {
            callback.invoke();
        }
    };
    
    
    public ActionEvent() { super(); }
    
    
    
    
    @Override
    public void invoke()
    {
        this.onInvoked(this.callbackInvocationHandler);
    }

}
