/*
 * Builds toggleable fields from a label and a default value. One overload takes an explicit
 * default on/off state together with a non-null default; the other accepts a nullable default
 * instead.
 */
package com.misarel.mx.android.uiUtil.guiBuilding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IToggleableGuiFieldBuilder <TValue>
{
    public abstract IToggleableGuiField<TValue> build(@NonNull String labelText,
                                                      boolean isField_defaultOn,
                                                      @NonNull TValue defaultValue);

    public abstract IToggleableGuiField<TValue> build(@NonNull String labelText,
                                                      @Nullable TValue defaultValue);
}
