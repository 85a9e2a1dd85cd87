/*
 * Boolean field builder backed by a CompoundButton, mapping the value to its checked state;
 * subclasses still declare the layout ids.
 */
package com.misarel.mx.android.uiUtil.guiBuilding;

import android.content.Context;
import android.widget.CompoundButton;

public abstract class GuiBoolFieldBuilder extends AbstractGuiFieldBuilder<Boolean, CompoundButton> {
    public GuiBoolFieldBuilder(final Context context, final int layoutResId) {
        super(context, layoutResId);
    }


    @Override
    protected Boolean getFieldValue(final CompoundButton fieldView) {
        return fieldView.isChecked();
    }

    @Override
    protected void setFieldValue(final CompoundButton fieldView, final Boolean value) {
        // The value is unboxed here, so a null Boolean throws.
        fieldView.setChecked(value);
    }
}
