/*
 * Static bodies for StyleableAttrInitializer helpers that read a styleable attribute by index
 * through the initializer passed as self.
 */
package com.misarel.mx.android.uiUtil;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.misarel.mx.java.EnumOps;

public final class StyleableAttrInitializerDefaults {
    @LayoutRes
    @Nullable
    public static Integer getLayoutResId(AttrViewRef.StyleableAttrInitializer self, int styleableIndex) {
        return self.getResourceId(styleableIndex);
    }

    public static Enum getEnum(AttrViewRef.StyleableAttrInitializer self, Class enumType, int styleableIndex) {
        final Integer integer = self.getInteger(styleableIndex);
        // When getInteger yields null, the lookup is skipped and null is returned. Otherwise
        // EnumOps.findForId matches the integer against enumType's ids.
        return integer == null ? null : EnumOps.findForId(enumType, integer);
    }
}
