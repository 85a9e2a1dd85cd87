/*
 * Builds a field that cannot be toggled, from a label text and a non-null default value.
 */
package com.misarel.mx.android.uiUtil.guiBuilding;

import androidx.annotation.NonNull;

public interface IGuiFieldBuilder <TValue>
{
    public abstract IGuiField<TValue> build(@NonNull String labelText,
                                            @NonNull TValue defaultValue);
}
