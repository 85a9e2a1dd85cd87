/*
 * Animates a view's height between zero and its content height over RESIZE_DURATION_MS. Each frame
 * writes the height into the layout params and requests a layout. Expanding ends in WRAP_CONTENT,
 * so later content changes resize the view normally.
 */
package com.misarel.mx.android.uiUtil;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animated expanding and collapsing of a view's height.
 */
public final class UiOps {

    private static final long RESIZE_DURATION_MS = 300;

    /**
     * Makes the view visible and grows it from zero to its wrapped height.
     */
    public static void expandView(final View view) {
        // Measures at the parent's exact width with unbounded height to get the height the content
        // wants. The parent must be a View that is already laid out, or the measure uses a width
        // of zero.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // Setting the height to zero before making the view visible keeps the first frame from
        // showing the full height.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        startResize(view, new MxAnimation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // With targetHeight 200, time 0.5 gives 100; at time 1, WRAP_CONTENT replaces the
                // fixed number.
                view.getLayoutParams().height = interpolatedTime == 1f
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }
        });
    }

    /**
     * Shrinks the view from its current height to zero, then hides it.
     */
    public static void collapseView(final View view) {
        // Uses the height from the last measure, so the view should already have been laid out.
        final int initialHeight = view.getMeasuredHeight();

        startResize(view, new MxAnimation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1f) {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    // With initialHeight 200, time 0.25 gives 200 - 50 = 150.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }
        });
    }

    private static void startResize(final View view, final Animation animation) {
        animation.setDuration(RESIZE_DURATION_MS);
        view.startAnimation(animation);
    }

    private UiOps() {
    }
}
