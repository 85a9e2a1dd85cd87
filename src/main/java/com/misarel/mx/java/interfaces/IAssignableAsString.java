/*
 * Contract for types that can supply a String form.
 */
package com.misarel.mx.java.interfaces;

public interface IAssignableAsString {

    String asString();

}
