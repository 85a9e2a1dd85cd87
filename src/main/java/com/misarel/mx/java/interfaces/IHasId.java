/*
 * Contract for objects that expose an int identifier.
 */
package com.misarel.mx.java.interfaces;

public interface IHasId {

    int getId();

}
