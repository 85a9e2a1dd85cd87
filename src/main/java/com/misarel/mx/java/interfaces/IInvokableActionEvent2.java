package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.elements.primitive.Action2;

/**
 * Represents IActionEvent2&lt;T1, T2&gt;s (IEvent&lt;Action2&lt;T1, T2&gt;&gt;) that are able to execute
 * callbacks (Action2&lt;T1, T2&gt;).
 *
 * @param <T1> First arg type.
 * @param <T2> Second arg type.
 */
public interface IInvokableActionEvent2<T1, T2> extends IActionEvent2<T1, T2>, Action2<T1, T2> {

}
