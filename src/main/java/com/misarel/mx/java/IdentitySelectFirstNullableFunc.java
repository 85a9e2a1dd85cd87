/*
 * Singleton Func1 that QueryDefSelectDefaults.selectFirstNullable passes when no selector is
 * given, so each element comes back unchanged through identityForSelectFirstNullable.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func1;

public final class IdentitySelectFirstNullableFunc implements Func1<Object, Object> {
    public final static IdentitySelectFirstNullableFunc INSTANCE = new IdentitySelectFirstNullableFunc();


    private IdentitySelectFirstNullableFunc() {}


    @Override
    public final Object invoke(Object element) {
        return QueryDefSelectDefaults.identityForSelectFirstNullable(element);
    }
}
