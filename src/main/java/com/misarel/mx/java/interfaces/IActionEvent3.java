/*
 * Event type whose callbacks are three-argument Action3 actions.
 */
package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.elements.primitive.Action3;

public interface IActionEvent3<T1, T2, T3> extends IScopeableEvent<Action3<T1, T2, T3>> {

}
