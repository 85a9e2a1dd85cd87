/*
 * Function with no arguments that returns a value.
 */
package com.misarel.mx.java.elements.primitive;

public interface Func<TReturn>
{
    TReturn invoke();
}
