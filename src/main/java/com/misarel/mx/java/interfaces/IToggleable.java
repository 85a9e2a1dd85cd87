/*
 * Contract for objects switched on or off through setEnabled.
 */
package com.misarel.mx.java.interfaces;

public interface IToggleable {

    void setEnabled(boolean value);

}
