package com.misarel.mx.android.uiUtil.guiBuilding;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

/**
 * Manages 'Common' field building procedures for
 * implementing builders.
 * Inflates the layout given to the constructor and binds
 * the 'label' and 'field' views found by their declared ids.
 */
public abstract class AbstractGuiFieldBuilder<TValue, TFieldView extends View> extends AbstractGuiElementBuilder implements IGuiFieldBuilder<TValue> {
    /**
     * These ids are read from abstract methods during field initialization, before any subclass
     * constructor body runs, so overrides must return constants and not depend on subclass fields.
     */
    @IdRes
    private final int labelViewId = declareLabelViewId();
    @IdRes
    private final int fieldViewId = declareFieldViewId();

    public AbstractGuiFieldBuilder(final Context context, final int layoutResId) {
        super(context, layoutResId);
    }


    @Override
    public final IGuiField<TValue> build(@NonNull final String labelText, @NonNull final TValue initialValue) {
        // Each call inflates a new root view, so every returned field owns its own independent
        // views.
        return new IGuiField<TValue>() {
            // Members.
            final ViewGroup newRootView = inflateNewRootView();
            // fieldViewId must name a view of type TFieldView in the layout, or later use fails
            // with a cast or null error.
            final TFieldView fieldView = newRootView.findViewById(fieldViewId);


            // Constructors.
            {
                ((TextView) newRootView.findViewById(labelViewId)).setText(labelText);
                // The subclass hook runs before the first setValue, so setup such as a spinner
                // adapter is in place when the initial value is applied.
                onInitFieldView(fieldView);

                setValue(initialValue);
            }


            // Implementation.
            @Override
            public View getRootView() {
                return newRootView;
            }


            @Override
            @NonNull
            public TValue getValue() {
                return getFieldValue(fieldView);
            }


            @Override
            public void setValue(@NonNull final TValue value) {
                setFieldValue(fieldView, value);
            }
        };
    }

    /**
     * Declares the id of the view that displays the
     * label for the built fields.
     */
    @IdRes
    protected abstract int declareLabelViewId();

    /**
     * Declares the id of the field view that manages
     * the data for the built field.
     */
    @IdRes
    protected abstract int declareFieldViewId();

    protected void onInitFieldView(final TFieldView fieldView) {}

    protected abstract void setFieldValue(final TFieldView fieldView, final TValue value);
    protected abstract TValue getFieldValue(final TFieldView fieldView);
}
