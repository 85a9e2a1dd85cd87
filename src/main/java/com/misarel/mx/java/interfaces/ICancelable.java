/*
 * Contract for objects that can be cancelled with one call.
 */
package com.misarel.mx.java.interfaces;

public interface ICancelable {

    void cancel();

}
