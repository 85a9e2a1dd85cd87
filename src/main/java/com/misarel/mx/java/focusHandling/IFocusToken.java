/*
 * Handle that a focused subject calls release() on to give focus back.
 */
package com.misarel.mx.java.focusHandling;

public interface IFocusToken
{
    void release();
}
