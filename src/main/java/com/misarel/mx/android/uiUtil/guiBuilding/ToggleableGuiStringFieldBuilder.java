/*
 * Shows a string as a toggleable EditText field. The value is read as the EditText's current text
 * and written by replacing that text; everything else is inherited from
 * AbstractToggleableGuiFieldBuilder.
 */
package com.misarel.mx.android.uiUtil.guiBuilding;

import android.content.Context;
import android.widget.EditText;

import androidx.annotation.LayoutRes;

@SuppressWarnings("unused")
public abstract class ToggleableGuiStringFieldBuilder
    extends AbstractToggleableGuiFieldBuilder<String, EditText>
{
    public ToggleableGuiStringFieldBuilder (Context context,
                                            @LayoutRes int labeledFieldLayoutResId) {
        super(context, labeledFieldLayoutResId);
    }

    @Override protected String getFieldValue(EditText field) {
        return field.getText().toString();
    }

    @Override protected void setFieldValue(EditText field, String value) {
        field.setText(value);
    }
}
