/*
 * A GUI element carrying a typed value, declared non-null both when it is read and when it is
 * written.
 */
package com.misarel.mx.android.uiUtil.guiBuilding;

import androidx.annotation.NonNull;

public interface IGuiField <TValue> extends IGuiElement
{
    public abstract @NonNull TValue getValue();
    public abstract void setValue(@NonNull TValue value);
}
