/*
 * A FrameLayout that builds its single child lazily, the first time it is attached to a window,
 * from the view returned by the subclass's instantiateWrappedView. The child is added once,
 * filling the layout in both directions. Later attachments reuse it and do not add it again.
 */
package com.misarel.mx.android.uiUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.java.exceptions.InvalidImplementationException;

public abstract class AbstractWrapperView<TView extends View>
        extends FrameLayout {
    public AbstractWrapperView(@NonNull final Context context) {
        super(context);
    }

    public AbstractWrapperView(@NonNull final Context context,
                               @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractWrapperView(@NonNull final Context context,
                               @Nullable final AttributeSet attrs,
                               final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stays null until the first onAttachedToWindow, so __getWrappedView returns null before then.
     */
    private TView wrappedView;
    private boolean hasInitializedWrappedView;

    @NonNull
    protected abstract TView instantiateWrappedView();

    /**
     * Returns true only on the first call, which tells the caller to add the new view.
     */
    private boolean tryInitWrappedView() {
        if (hasInitializedWrappedView) {
            return false;
        }

        // The flag is set before the factory runs, so a factory that returns null or throws is
        // never called a second time.
        hasInitializedWrappedView = true;
        wrappedView = instantiateWrappedView();
        if (wrappedView == null) {
            throw new InvalidImplementationException("'instantiateWrappedView()' returned a null-reference.");
        }
        return true;
    }

    /**
     * Exposes the child created on first attach, or null if the view has not been attached yet.
     */
    public final TView __getWrappedView() {
        return wrappedView;
    }

    @Override
    @CallSuper
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Adding the child only when initialization happened now keeps a detach followed by a
        // reattach from adding it twice.
        if (tryInitWrappedView()) {
            addView(wrappedView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }
}
