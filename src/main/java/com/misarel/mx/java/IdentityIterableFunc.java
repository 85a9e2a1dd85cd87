/*
 * Singleton Func1 that hands each element to IterableOps.identity, discards that call's result and
 * returns the element unchanged.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func1;

public final class IdentityIterableFunc implements Func1<Object, Object> {
    public final static IdentityIterableFunc INSTANCE = new IdentityIterableFunc();


    private IdentityIterableFunc() {}


    @Override
    public final Object invoke(Object element) {
        IterableOps.identity(element);
        return element;
    }
}
