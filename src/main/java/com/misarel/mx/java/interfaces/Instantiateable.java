/*
 * Contract for objects that produce a T through instantiate.
 */
package com.misarel.mx.java.interfaces;

public interface Instantiateable<T> {

    T instantiate();

}
