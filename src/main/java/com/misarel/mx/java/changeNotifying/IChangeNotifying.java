/*
 * Contract for objects exposing a single change event of the plain IActionEvent type.
 */
package com.misarel.mx.java.changeNotifying;

import com.misarel.mx.java.interfaces.IActionEvent;

public interface IChangeNotifying {

    IActionEvent getOnChangedEvent();

}
