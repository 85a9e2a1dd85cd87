/*
 * Contract for types that can supply an int form.
 */
package com.misarel.mx.java.interfaces;

public interface IAssignableAsInt {

    int asInt();

}
