/*
 * Base for builders that each produce new view trees from one layout resource, holding the context
 * and layout id shared by every inflation.
 */
package com.misarel.mx.android.uiUtil.guiBuilding;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.exceptions.NullArgumentException;

public abstract class AbstractGuiElementBuilder {
    private final Context context;
    @LayoutRes
    private final int layoutResId;

    public AbstractGuiElementBuilder(final Context context, @LayoutRes final int layoutResId) {
        // The context is checked eagerly because every later inflation depends on it; the layout
        // id is not validated here.
        if (context == null) throw new NullArgumentException("context");

        this.context = context;
        this.layoutResId = layoutResId;
    }

    protected final Context getContext() {
        return context;
    }

    /**
     * Inflates and returns a fresh layout root view
     * from the declared layout resource id.
     */
    protected final ViewGroup inflateNewRootView() {
        return ContextOps.inflateFrom(context, layoutResId);
    }
}
