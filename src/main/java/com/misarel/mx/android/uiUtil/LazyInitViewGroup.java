/*
 * Defers obtaining a view group until the LazyInit base calls onInitialize, either through a
 * supplied function or by inflating a layout resource.
 */
package com.misarel.mx.android.uiUtil;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.LazyInit;
import com.misarel.mx.java.elements.primitive.Func;

public final class LazyInitViewGroup<T extends ViewGroup> extends LazyInit<T> {

    //region --- Members ---

    private final Func<T> delegatedGet;

    //endregion

    //region --- Constructor ---

    public LazyInitViewGroup(Func<T> delegatedGet) {
        this.delegatedGet = delegatedGet;
    }

    public LazyInitViewGroup(final Context context, @LayoutRes final int layoutResId) {
        this(
                new Func<T>() {
                    @Override public T invoke() {
                        // Inflation with the captured context happens when onInitialize runs, so
                        // constructing this object inflates nothing.
                        return ContextOps.inflateFrom(context, layoutResId);
                    }
                }
        );
    }

    //endregion

    //region --- Overridden techniques ---

    @Override protected T onInitialize() {
        return delegatedGet.invoke();
    }

    //endregion

}
