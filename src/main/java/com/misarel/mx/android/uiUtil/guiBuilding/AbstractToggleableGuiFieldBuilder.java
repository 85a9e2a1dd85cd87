/*
 * Builds labelled fields whose value can be switched off by a CompoundButton toggle, with an
 * unchecked toggle reading as null. Subclasses supply the view ids and convert between TValue and
 * the field view. Each build inflates a fresh root view, binds the label, toggle and field views
 * by id, and routes getValue and setValue through the toggle. Both public build overloads go
 * through __build and differ only in whether the toggle state is forced after the initial value is
 * set.
 */
package com.misarel.mx.android.uiUtil.guiBuilding;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.java.exceptions.NullArgumentException;

public abstract class AbstractToggleableGuiFieldBuilder<TValue, TFieldView extends View> extends AbstractGuiElementBuilder implements IToggleableGuiFieldBuilder<TValue> {
    /**
     * These initializers run while this base class is being constructed, before any subclass field
     * is assigned, so the declare methods must return ids that do not depend on subclass state.
     */
    @IdRes
    private final int labelViewId = declareLabelViewId();
    @IdRes
    private final int toggleViewId = declareToggleViewId();
    @IdRes
    private final int fieldViewId = declareFieldViewId();

    public AbstractToggleableGuiFieldBuilder(final Context context, final int layoutResId) {
        super(context, layoutResId);
    }

    /**
     * A null initialToggleState leaves the toggle where setValue put it: checked for a non-null
     * value, unchecked for null.
     */
    private IToggleableGuiField<TValue> __build(final String labelText, final Boolean initialToggleState, final TValue initialValue) {
        return new IToggleableGuiField<TValue>() {
            // Members.
            final ViewGroup newRootView = inflateNewRootView();
            final CompoundButton toggleView = (CompoundButton) newRootView.findViewById(toggleViewId);
            final TFieldView fieldView = newRootView.findViewById(fieldViewId);


            // Constructors.
            {
                ((TextView) newRootView.findViewById(labelViewId)).setText(labelText);
                onInitFieldView(fieldView);

                // Order matters: setValue first derives the toggle from the value, then an
                // explicit state overrides it; build(label, false, 5) stores 5 but leaves the
                // toggle unchecked, so getValue returns null until the user checks it.
                setValue(initialValue);
                if (initialToggleState != null) toggleView.setChecked(initialToggleState);
            }

            @Override
            public View getRootView() {
                return newRootView;
            }

            @Nullable
            @Override
            public TValue getValue() {
                return toggleView.isChecked() ?
                        getFieldValue(fieldView) : null;
            }

            @Override
            public void setValue(@Nullable final TValue value) {
                // A null value only unchecks the toggle and leaves the field view's old content in
                // place, which reappears if the toggle is checked again.
                if (value != null) {
                    toggleView.setChecked(true);
                    setFieldValue(fieldView, value);
                }
                else {
                    toggleView.setChecked(false);
                }
            }
        };
    }

    @Override
    public final IToggleableGuiField<TValue> build(@NonNull final String labelText, @Nullable final TValue initialValue) {
        return __build(labelText, null, initialValue);
    }

    @Override
    public IToggleableGuiField<TValue> build(@NonNull final String labelText, final boolean initialToggleState, @NonNull final TValue initialValue) {
        // Unlike the other overload, a null value is rejected here, so the field view always
        // starts with real content behind the explicit toggle state.
        if (initialValue == null) throw new NullArgumentException("initialValue");

        return __build(labelText, initialToggleState, initialValue);
    }

    /**
     * Declares the id of the field view that manages
     * the data for the built field.
     */
    @IdRes
    protected abstract int declareFieldViewId();

    /**
     * Declares the id of the view that displays the
     * label for the built fields.
     */
    @IdRes
    protected abstract int declareLabelViewId();

    @IdRes
    protected abstract int declareToggleViewId();

    protected abstract TValue getFieldValue(final TFieldView fieldView);
    protected void onInitFieldView(final TFieldView fieldView) {}

    protected abstract void setFieldValue(final TFieldView fieldView, final TValue value);
}
