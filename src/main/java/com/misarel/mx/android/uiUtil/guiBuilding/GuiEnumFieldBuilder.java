/*
 * Enum field builder backed by a Spinner. The constructor records the enum constants by position
 * plus a reverse map from constant to position. onInitFieldView fills the spinner with constant
 * names in that same order, so a spinner position and an array index refer to the same constant.
 */
package com.misarel.mx.android.uiUtil.guiBuilding;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.LayoutRes;

import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.elements.primitive.Func1;

public abstract class GuiEnumFieldBuilder<TEnum extends Enum> extends AbstractGuiFieldBuilder<TEnum, Spinner> {
    @LayoutRes
    private final int spinnerItemLayoutResId = declareSpinnerItemLayoutResId();
    private final TEnum[] indexVsValueBindings;
    private final StrictHashtable<TEnum, Integer> valueVsIndexBindings;


    public GuiEnumFieldBuilder(final Context context, final int layoutResId, final Class<TEnum> enumClass) {
        super(context, layoutResId);
        // getEnumConstants returns constants in declaration order, so index i holds the constant
        // with ordinal i.
        indexVsValueBindings = enumClass.getEnumConstants();
        valueVsIndexBindings = new StrictHashtable<>();

        for (int i = 0; i < indexVsValueBindings.length; i++)
            valueVsIndexBindings.add(indexVsValueBindings[i], i);
    }


    @Override
    protected TEnum getFieldValue(final Spinner fieldView) {
        return indexVsValueBindings[fieldView.getSelectedItemPosition()];
    }

    @Override
    protected void onInitFieldView(final Spinner fieldView) {
        // Titles come from name(), not toString(), and follow the array order: for an enum {LOW,
        // HIGH} the spinner shows "LOW" at position 0 and "HIGH" at 1.
        final String[] itemTitles = IterableOps.toArray(String.class, IterableOps.convert(indexVsValueBindings, new Func1<TEnum, String>() {
            @Override
            public String invoke(final TEnum value) {
                return value.name();
            }
        }));

        fieldView.setAdapter(new ArrayAdapter<>(getContext(), spinnerItemLayoutResId, itemTitles));
    }

    @Override
    protected void setFieldValue(final Spinner fieldView, final TEnum value) {
        // The reverse map turns HIGH into 1 for setSelection.
        fieldView.setSelection(valueVsIndexBindings.get(value));
    }


    /**
     * Declares the 'layout resource id' used for spinner items.
     */
    @LayoutRes
    protected abstract int declareSpinnerItemLayoutResId();
}
