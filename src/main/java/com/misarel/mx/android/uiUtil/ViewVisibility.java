/*
 * Enum over View's three visibility constants. A read-only table built by EnumOps from each
 * ConstValue maps a platform int back to its enum.
 */
package com.misarel.mx.android.uiUtil;

import android.view.View;

import com.misarel.mx.java.EnumOps;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.interfaces.IReadableTable;

public enum ViewVisibility {
    VISIBLE(View.VISIBLE),
    INVISIBLE(View.INVISIBLE),
    GONE(View.GONE);

    public static ViewVisibility fromConstValue(int arg) {
        return CONST_VALUE_BINDINGS.get(arg);
    }

    public static ViewVisibility fromInstance(View arg) {
        // Maps the view's current getVisibility() through the same table, for example View.GONE to
        // GONE.
        return fromConstValue(arg.getVisibility());
    }

    public final int ConstValue;
    ViewVisibility(int constValue) {
        this.ConstValue = constValue;
    }

    @Override
    public String toString() {
        return name();
    }




    /**
     * In an enum, static fields initialize after the constants, so all three values exist when
     * this table is built. The Func1 keys each entry by its ConstValue.
     */
    private final static IReadableTable<Integer, ViewVisibility> CONST_VALUE_BINDINGS = EnumOps.generateReadonlyLookupTableFor(ViewVisibility.class, new Func1<ViewVisibility, Integer>() {
        @Override
        public Integer invoke(ViewVisibility e) {
            return e.ConstValue;
        }
    });
}
