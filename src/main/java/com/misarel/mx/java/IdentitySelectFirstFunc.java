/*
 * Singleton Func1 that QueryDefSelectDefaults.selectFirst passes when no selector is given; each
 * element comes back unchanged through identityForSelectFirst.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func1;

public final class IdentitySelectFirstFunc implements Func1<Object, Object> {
    public final static IdentitySelectFirstFunc INSTANCE = new IdentitySelectFirstFunc();


    private IdentitySelectFirstFunc() {}


    @Override
    public final Object invoke(Object element) {
        return QueryDefSelectDefaults.identityForSelectFirst(element);
    }
}
