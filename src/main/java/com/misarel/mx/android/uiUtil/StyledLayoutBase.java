package com.misarel.mx.android.uiUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.annotation.StyleableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Layout base classes that run XML attribute init during construction and a one-time init hook on
 * first attach.
 */
public final class StyledLayoutBase
{
    private StyledLayoutBase() {}

    public static abstract class ConstraintLayoutImpl
        extends
            ConstraintLayout
    {
        //region Fields
        private boolean hasExecutedViewInit;
        //endregion

        public ConstraintLayoutImpl(final Context context) {

            super(context);
        }

        public ConstraintLayoutImpl(final Context context, @Nullable final AttributeSet attrs) {

            super(context, attrs);

            // The one-argument constructor passes no AttributeSet, so it skips attribute init
            // entirely.
            this.initAttrViews(attrs, null);
        }

        public ConstraintLayoutImpl(
            final Context context,
            @Nullable final AttributeSet attrs,
            final int defStyleAttr)
        {
            super(context, attrs, defStyleAttr);

            // The default style attribute is boxed so the two-argument path can pass null.
            this.initAttrViews(attrs, defStyleAttr);
        }

        private void initAttrViews(@Nullable final AttributeSet attrs, @Nullable final Integer defStyleAttr) {

            // Runs inside the constructor, before subclass field initializers, so overrides must
            // not depend on subclass fields.
            this
                .onStyleableAttrInit(
                    (styleableResId, attrInitHandler) ->
                        this.initFromAttributes(
                            attrs,
                            defStyleAttr,
                            styleableResId,
                            attrInitHandler
                        )
                );
        }

        private void initFromAttributes(
            final AttributeSet attrs,
            final Integer defStyleAttr,
            @StyleableRes final int[] styleableResId,
            final AttrViewRef.StyleableAttrInitHandler attrInitHandler)
        {
            AttrViewRef
                .initFrom(
                    this,
                    attrs,
                    styleableResId,
                    defStyleAttr,
                    attrInitHandler
                );
        }

        @CallSuper
        @Override
        protected void onAttachedToWindow() {

            super.onAttachedToWindow();

            // Guard keeps onViewInit to the first attach; later detach/attach cycles do not repeat
            // it.
            if (!this.hasExecutedViewInit) {

                this.hasExecutedViewInit = true;

                this.onViewInit();
            }
        }

        /**
         * Override this call to setup attribute views (or anything else that requires access to {@link ConstraintLayoutImpl#findViewById(int)}.
         * @param styleableInitializer - Allows specification and initialization of this views' styleable fields from XML inflation pathways.
         */
        protected void onStyleableAttrInit(final StyleableInitializer styleableInitializer) {}

        /**
         * Override this handler to run custom initialization logic. Is called once after view "session attach" is completed for the first
         * time by the system.
         */
        protected void onViewInit() {}
    }

    public static abstract class FrameLayoutImpl
        extends
            FrameLayout
    {
        //region Fields
        private boolean hasExecutedViewInit;
        //endregion

        public FrameLayoutImpl(final Context context) {

            super(context);
        }

        public FrameLayoutImpl(final Context context, @Nullable final AttributeSet attrs) {

            super(context, attrs);

            // Same attribute-init rules as ConstraintLayoutImpl: skipped for the one-argument
            // constructor, null style when none is given.
            this.initAttrViews(attrs, null);
        }

        public FrameLayoutImpl(
            final Context context,
            @Nullable final AttributeSet attrs,
            final int defStyleAttr)
        {
            super(context, attrs, defStyleAttr);
            this.initAttrViews(attrs, defStyleAttr);
        }

        private void initAttrViews(@Nullable final AttributeSet attrs, @Nullable final Integer defStyleAttr) {

            this.onStyleableAttrInit(
                (styleableResId, attrInitHandler) ->
                    this.initFromAttributes(
                        attrs,
                        defStyleAttr,
                        styleableResId,
                        attrInitHandler
                    )
            );
        }

        private void initFromAttributes(
            final AttributeSet attrs,
            final Integer defStyleAttr,
            @StyleableRes final int[] styleableResId,
            final AttrViewRef.StyleableAttrInitHandler attrInitHandler)
        {
            AttrViewRef
                .initFrom(
                    this,
                    attrs,
                    styleableResId,
                    defStyleAttr,
                    attrInitHandler
                );
        }

        @CallSuper
        @Override
        protected void onAttachedToWindow() {

            super.onAttachedToWindow();

            // First attach only, so views found here stay valid across reattach.
            if (!this.hasExecutedViewInit) {

                this.hasExecutedViewInit = true;

                this.onViewInit();
            }
        }

        /**
         * Override this call to setup attribute views (or anything else that requires access to {@link FrameLayoutImpl#findViewById(int)}.
         * @param styleableInitializer - Allows specification and initialization of this views' styleable fields from XML inflation pathways.
         */
        protected void onStyleableAttrInit(final StyleableInitializer styleableInitializer) {}

        /**
         * Override this handler to run custom initialization logic. Is called once after view "session attach" is completed for the first
         * time by the system.
         */
        protected void onViewInit() {}
    }

    /**
     * @see AttrViewRef#initFrom(Object, AttributeSet, int[], Integer, StyleableAttrInitHandler)
     */
    public interface StyleableInitializer
    {
        void initStyleable(
            @StyleableRes final int[] styleableResId,
            final AttrViewRef.StyleableAttrInitHandler attrInitHandler);
    }
}
