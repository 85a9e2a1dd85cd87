package com.misarel.mx.java.interfaces;

/**
 * Contract reporting whether an object currently holds a value.
 */
public interface INullable {

    boolean hasValue();

}
