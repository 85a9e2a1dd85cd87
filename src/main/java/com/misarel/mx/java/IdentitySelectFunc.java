/*
 * Singleton Func1 that QueryDefSelectDefaults.select passes as its default selector, returning
 * each element unchanged through identityForSelect.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func1;

public final class IdentitySelectFunc implements Func1<Object, Object> {
    public final static IdentitySelectFunc INSTANCE = new IdentitySelectFunc();


    private IdentitySelectFunc() {}


    @Override
    public final Object invoke(Object element) {
        return QueryDefSelectDefaults.identityForSelect(element);
    }
}
