/*
 * Contract for objects that are released through a single dispose call.
 */
package com.misarel.mx.java.interfaces;

public interface IDisposable {

    void dispose();

}
