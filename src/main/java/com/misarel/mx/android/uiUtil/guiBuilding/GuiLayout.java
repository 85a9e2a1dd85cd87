/*
 * Builds a scrollable vertical form: a FrameLayout root holds a ScrollView, which holds a vertical
 * LinearLayout with 12-unit margins on every side. Each added element is appended to that
 * LinearLayout at full width and its own height, in call order. The addNewField overloads build a
 * field from a builder, append its root view and return the field so callers can read or set its
 * value later.
 */
package com.misarel.mx.android.uiUtil.guiBuilding;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.android.uiUtil.LayoutParamsOps;

public class GuiLayout {
    private final Context context;
    private final FrameLayout rootView;
    private final LinearLayout guiElementParentView;


    public GuiLayout(final Context context) {
        this.context = context;

        // Initialize UI.
        rootView = new FrameLayout(context);
        final ScrollView guiElementParentScrollView = new ScrollView(context);

        // Only vertical scrolling is shown, since the content stacks downward.
        guiElementParentScrollView.setHorizontalScrollBarEnabled(false);
        guiElementParentScrollView.setVerticalScrollBarEnabled(true);
        rootView.addView(guiElementParentScrollView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        guiElementParentView = new LinearLayout(context);

        guiElementParentView.setOrientation(LinearLayout.VERTICAL);
        // Wrap-content height lets the list grow taller than the screen, which gives the
        // ScrollView something to scroll.
        final FrameLayout.LayoutParams guiElementParentViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        LayoutParamsOps.setMarginsInDp(context, guiElementParentViewParams, 12, 12, 12, 12);
        guiElementParentScrollView.addView(guiElementParentView, guiElementParentViewParams);
    }


    public final void addGuiElement(final View elementViewRoot) {
        guiElementParentView.addView(elementViewRoot, LinearLayout.LayoutParams.MATCH_PARENT ,LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The field is built before it is attached, so its initial value is already in place when the
     * view joins the layout.
     */
    public final <TValue> IGuiField<TValue> addNewField(final IGuiFieldBuilder<TValue> builder, final String labelText, @NonNull final TValue initialValue) {
        final IGuiField<TValue> result = builder.build(labelText, initialValue);
        addGuiElement(result.getRootView());

        return result;
    }

    /**
     * With no toggle state given, the toggle follows initialValue: null starts the field
     * unchecked.
     */
    public final <TValue> IToggleableGuiField<TValue> addNewField(final IToggleableGuiFieldBuilder<TValue> builder, final String labelText, @Nullable final TValue initialValue) {
        final IToggleableGuiField<TValue> result = builder.build(labelText, initialValue);
        addGuiElement(result.getRootView());

        return result;
    }

    /**
     * Forces the toggle to initialToggleState after setting a non-null value.
     */
    public final <TValue> IToggleableGuiField<TValue> addNewField(final IToggleableGuiFieldBuilder<TValue> builder, final String labelText, final boolean initialToggleState, @NonNull final TValue initialValue) {
        final IToggleableGuiField<TValue> result = builder.build(labelText, initialToggleState, initialValue);
        addGuiElement(result.getRootView());

        return result;
    }

    protected final Context getContext() {
        return context;
    }

    public final View getRootView() {
        return rootView;
    }
}
