/*
 * Defers a view lookup until the LazyInit base calls onInitialize. Lookups by ID run against an
 * activity or a parent view at that moment, so the layout needs to exist only by then, not at
 * construction.
 */
package com.misarel.mx.android.uiUtil;

import android.app.Activity;
import android.view.View;

import androidx.annotation.IdRes;

import com.misarel.mx.android.ActivityOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.LazyInit;
import com.misarel.mx.java.elements.primitive.Func;

public final class LazyInitView<T extends View> extends LazyInit<T> {

    //region --- Members ---

    private final Func<T> delegatedGet;

    //endregion

    //region --- Constructor ---

    public LazyInitView(Func<T> delegatedGet) { this.delegatedGet = delegatedGet; }

    /**
     * The activity and ID are captured in the lookup, which runs later and not during this
     * constructor.
     */
    public LazyInitView(final Activity activity, @IdRes final int viewIdAttr) {
        this(
                new Func<T>() {
                    @Override public T invoke() {
                        return ActivityOps.findViewFrom(activity, viewIdAttr);
                    }
                }
        );
    }

    public LazyInitView(final View parentView, @IdRes final int viewIdAttr) {
        this(
                new Func<T>() {
                    @Override public T invoke() {
                        return ViewOps.findViewFrom(parentView, viewIdAttr);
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
