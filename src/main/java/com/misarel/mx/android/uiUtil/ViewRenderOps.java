/*
 * Renders a View off screen into a Canvas or Bitmap. Each rendering path starts with
 * setUpForRendering, which measures the view with no size limit and lays it out at the origin; the
 * measured width and height become the render size. The try variants first require a non-zero
 * area. The pooled variant returns a BitmapAcquisitionResult whose onDoneWithResult releases the
 * bitmap to the pool or recycles it. For an ImageView, its own bitmap is returned directly when
 * one can be read.
 */
package com.misarel.mx.android.uiUtil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.misarel.mx.android.ImageViewOps;
import com.misarel.mx.android.bitmapPooling.IBitmapPool;
import com.misarel.mx.android.bitmapPooling.IPooledBitmapRef;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.Int2d;

public final class ViewRenderOps {
    private ViewRenderOps() {
    }

    public static void autoMeasure(View subject) {
        // In UNSPECIFIED mode the size argument is ignored, so the view reports its natural size
        // in both directions.
        final int unspecifiedMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        subject.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);
    }

    public static boolean canRenderToBitmap(View subject) {
        final Int2d dimensions = computeRenderDimensions(subject);
        // A zero width or height makes the product 0, so a view that measures empty cannot be
        // rendered; for example, 120 by 0 yields false.
        return dimensions.X * dimensions.Y > 0;
    }

    public static void setUpForRendering(View subject) {
        final int measureWidth;
        final int measureHeight;

        autoMeasure(subject);
        measureWidth = subject.getMeasuredWidth();
        measureHeight = subject.getMeasuredHeight();
        // Laying out at the origin with the measured size gives the view real bounds, which draw
        // needs in order to paint anything.
        subject.layout(0, 0, measureWidth, measureHeight);
    }

    public static Int2d computeRenderDimensions(View subject) {
        // This measures and lays out the view as a side effect, so each call repeats that work.
        setUpForRendering(subject);
        final int measureWidth = subject.getMeasuredWidth();
        final int measureHeight = subject.getMeasuredHeight();
        final Int2d dimensions = new Int2d(
                measureWidth,
                measureHeight);
        return dimensions;
    }

    public static void renderOntoCanvas(View subject, Canvas canvas) {
        setUpForRendering(subject);
        // Lays out again at the bounds that setUpForRendering just assigned, which start at 0,0.
        subject.layout(subject.getLeft(), subject.getTop(), subject.getRight(), subject.getBottom());
        subject.draw(canvas);
    }

    public static void renderToBitmap(View subject, Bitmap target) {
        renderOntoCanvas(
                subject,
                new Canvas(target));
    }

    public static Bitmap renderToBitmap(View subject) {
        final Bitmap bitmap;
        setUpForRendering(subject);
        // Bitmap.createBitmap throws for a zero width or height, so callers that cannot rule out
        // an empty view should use tryRenderToBitmap instead.
        bitmap = Bitmap.createBitmap(
                subject.getMeasuredWidth(),
                subject.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        renderToBitmap(subject, bitmap);
        return bitmap;
    }

    public static boolean tryRenderToBitmap(View subject, Bitmap target) {
        if (!canRenderToBitmap(subject)) {
            return false;
        }
        renderToBitmap(subject, target);
        return true;
    }

    @Nullable
    public static Bitmap tryRenderToBitmap(View subject) {
        // Null stands for a view with zero render area, in place of a failed bitmap creation.
        return canRenderToBitmap(subject)
                ? renderToBitmap(subject)
                : null;
    }

    @Nullable
    public static BitmapAcquisitionResult tryRenderToBitmap(View subject, @Nullable IBitmapPool optionalBitmapPool) {
        if (!canRenderToBitmap(subject)) {
            return null;
        }

        // The view is measured again after the check. Both passes lay it out the same way, so this
        // size matches the one just tested.
        final Int2d dimensions = computeRenderDimensions(subject);
        if (optionalBitmapPool != null) {
            // A pooled bitmap of exactly these dimensions is taken. The result's onDoneWithResult
            // releases it back to the pool, so the bitmap should not be used after that call.
            final IPooledBitmapRef tempBitmap = optionalBitmapPool.acquireInstance(dimensions, Bitmap.Config.ARGB_8888);
            renderToBitmap(subject, tempBitmap.getInstance());

            return new BitmapAcquisitionResult() {
                @Override
                public Bitmap getBitmapInstance() {
                    return tempBitmap.getInstance();
                }

                @Override
                public void onDoneWithResult() {
                    tempBitmap.release();
                }
            };
        } else {
            final Bitmap tempBitmap = Bitmap.createBitmap(dimensions.X, dimensions.Y, Bitmap.Config.ARGB_8888);
            renderToBitmap(subject, tempBitmap);

            return new BitmapAcquisitionResult() {
                @Override
                public Bitmap getBitmapInstance() {
                    return tempBitmap;
                }

                @Override
                public void onDoneWithResult() {
                    // This bitmap was created here and belongs only to the result, so finishing
                    // recycles it.
                    tempBitmap.recycle();
                }
            };
        }
    }

    @Nullable
    public static BitmapAcquisitionResult tryAcquireImageBitmapFrom(View subject, @Nullable IBitmapPool optionalBitmapPool) {
        final ImageView imageView = ClassOps.tryCastTo(ImageView.class, subject);
        if (imageView != null) {
            final Bitmap bitmap = ImageViewOps.tryGetBitmapFrom(imageView);
            if (bitmap != null) {
                // This path skips rendering altogether and hands back the ImageView's existing
                // bitmap; the view is not measured or laid out.
                return new BitmapAcquisitionResult(bitmap);
            }
        }

        // Non-ImageViews, and ImageViews with no readable bitmap, fall back to rendering, which
        // returns null for an empty view.
        return tryRenderToBitmap(subject, optionalBitmapPool);
    }
}
