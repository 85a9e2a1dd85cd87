/*
 * Callbacks a focus provider makes when focus is denied, granted or lost.
 */
package com.misarel.mx.java.focusHandling;

public interface IFocusable
{
    void onFocusDenied();

    void onFocusGranted(IFocusToken token);

    void onFocusLost();
}
