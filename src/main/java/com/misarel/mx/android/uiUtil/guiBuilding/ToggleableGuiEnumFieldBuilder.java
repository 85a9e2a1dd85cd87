/*
 * Shows an enum as a toggleable field backed by a Spinner. The constructor records the enum
 * constants in declaration order and builds a reverse map from each constant to its position.
 * onInitFieldView fills the spinner with the constants' names in that same order, and the get/set
 * overrides translate between spinner position and constant through these two tables.
 */
package com.misarel.mx.android.uiUtil.guiBuilding;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.LayoutRes;

import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.elements.primitive.Func1;

@SuppressWarnings("unused")
public abstract class ToggleableGuiEnumFieldBuilder <TEnum extends Enum>
    extends AbstractToggleableGuiFieldBuilder<TEnum, Spinner>
{
    /**
     * Set by the abstract declare method while this class's fields initialize, before a subclass
     * constructor body runs, so an override must not rely on subclass fields.
     */
    private final @LayoutRes int spinnerItemLayoutResId = declareSpinnerItemLayoutResId();
    private final StrictHashtable<TEnum, Integer> valueVsIndexBindings;
    private final TEnum[] indexVsValueBindings;

    public ToggleableGuiEnumFieldBuilder(Context context,
                                         @LayoutRes int labeledFieldLayoutResId,
                                         Class<TEnum> enumClass) {
        super(context, labeledFieldLayoutResId);

        indexVsValueBindings = enumClass.getEnumConstants();

        valueVsIndexBindings = new StrictHashtable<>();
        // Position i maps to the i-th constant; for example, an enum {LOW, HIGH} gives LOW to 0
        // and HIGH to 1.
        for (int i = 0; i < indexVsValueBindings.length; i++)
            valueVsIndexBindings.add(indexVsValueBindings[i], i);
    }

    protected abstract @LayoutRes int declareSpinnerItemLayoutResId();

    @Override protected TEnum getFieldValue(Spinner field) {
        // Relies on the adapter listing the constants in the same order as indexVsValueBindings,
        // which onInitFieldView guarantees.
        return indexVsValueBindings[field.getSelectedItemPosition()];
    }

    @Override protected void onInitFieldView(Spinner field) {
        String[] caches = IterableOps.toArray(String.class,
            IterableOps.convert(indexVsValueBindings, new Func1<TEnum, String>() {
                @Override public String invoke(TEnum arg) {
                    return arg.name();
                }
            }));
        field.setAdapter(new ArrayAdapter<>(getContext(), spinnerItemLayoutResId,
                                            caches));
    }

    @Override protected void setFieldValue(Spinner field, TEnum value) {
        field.setSelection(valueVsIndexBindings.get(value));
    }
}
