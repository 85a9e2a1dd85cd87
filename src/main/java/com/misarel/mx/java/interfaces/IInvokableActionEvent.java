package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.elements.primitive.Action;

/**
 * Represents IActionEvents (IEvent&lt;Action&gt;) that are able to execute callbacks
 * (Action).
 */
public interface IInvokableActionEvent extends IActionEvent, Action {

}
