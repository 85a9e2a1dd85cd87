package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.elements.primitive.Action1;

/**
 * Represents IActionEvent1&lt;T&gt;s (IEvent&lt;Action1&lt;T&gt;&gt;) that are able to execute
 * callbacks (Action1&lt;T&gt;).
 *
 * @param <T> First arg type.
 */
public interface IInvokableActionEvent1<T> extends IActionEvent1<T>, Action1<T> {

}
