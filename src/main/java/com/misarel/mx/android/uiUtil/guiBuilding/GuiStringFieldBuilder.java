/*
 * String field builder backed by an EditText, reading and writing its text.
 */
package com.misarel.mx.android.uiUtil.guiBuilding;

import android.content.Context;
import android.widget.EditText;

public abstract class GuiStringFieldBuilder extends AbstractGuiFieldBuilder<String, EditText> {
    public GuiStringFieldBuilder(final Context context, final int layoutResId) {
        super(context, layoutResId);
    }


    @Override
    protected String getFieldValue(final EditText fieldView) {
        // toString() snapshots the editable text, so later edits do not change the returned
        // String.
        return fieldView.getText().toString();
    }

    @Override
    protected void setFieldValue(final EditText fieldView, final String value) {
        fieldView.setText(value);
    }
}
