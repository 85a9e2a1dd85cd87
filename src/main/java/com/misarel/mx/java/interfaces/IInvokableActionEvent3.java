package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.elements.primitive.Action3;

/**
 * Represents IActionEvent3&lt;T1, T2, T3&gt;s (IEvent&lt;Action3&lt;T1, T2, T3&gt;&gt;) that are able to execute
 * callbacks (Action3&lt;T1, T2, T3&gt;).
 *
 * @param <T1> First arg type.
 * @param <T2> Second arg type.
 * @param <T3> Third arg type.
 */
public interface IInvokableActionEvent3<T1, T2, T3> extends IActionEvent3<T1, T2, T3>, Action3<T1, T2, T3> {

}
