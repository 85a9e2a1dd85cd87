/*
 * Contract for objects that expose a String name.
 */
package com.misarel.mx.java.interfaces;

public interface INamed {

    String getName();

}
