/*
 * A GUI element whose typed value may be null, unlike IGuiField's non-null value.
 */
package com.misarel.mx.android.uiUtil.guiBuilding;

import androidx.annotation.Nullable;

public interface IToggleableGuiField <TValue> extends IGuiElement
{
    public abstract @Nullable TValue getValue();
    public abstract void setValue(@Nullable TValue value);
}
