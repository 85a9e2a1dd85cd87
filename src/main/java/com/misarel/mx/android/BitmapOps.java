/*
 * Static helpers that create, decode, resize, pool, inspect and sample Android bitmaps. Vector
 * drawables and encoded bytes share one sizing rule, __evaluateOutputDimensionsForComponentCaps,
 * which shrinks an oversized input before __createFromVectorDrawable renders it or
 * createScaledBitmap resizes it. Byte sizes come from BitmapSpecs.getBytesPerPixelForConfig and
 * feed both pooled requests and utilization figures. initializePooledRequestOptions fills a pool
 * request that reuses a bitmap whose allocation is large enough and reconfigures it, or else
 * allocates a new one. Brightness sampling maps a normalized or pixel region onto the bitmap and
 * averages per-pixel brightness.
 */
package com.misarel.mx.android;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.misarel.mx.java.Int2d;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.Percentage;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.instanceUtil.PooledObjectRequestOptions;
import com.misarel.mx.java.instanceUtil.IPooled;
import com.misarel.mx.java.instanceUtil.ObjectPool;
import com.misarel.mx.java.markerAnnotations.PendingTests;
import javax.vecmath.Vector2f;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BitmapOps {
    /**
     * Logs with every level allowed; in this class it only records a failure to close the stream
     * in compress.
     */
    private static final Logger LOGGER = Logger.newDefaultInstance()
            .setPolicy(LogPolicy.ALLOW_ALL)
            .setTagFromDisplayNameOf(BitmapOps.class);

    private BitmapOps(){}

    /**
     * Renders the drawable into a new ARGB_8888 bitmap of the given size, using the intrinsic
     * width or height for each null argument; the drawable's bounds are saved first and written
     * back afterwards.
     */
    @PendingTests
    private static Bitmap __createFromVectorDrawable(Drawable vectorDrawable, @Nullable Integer subjectWidth, @Nullable Integer subjectHeight){
        // Before Lollipop the drawable is wrapped by DrawableCompat and mutated, so changes made
        // while drawing stay on this instance instead of the state it shares with other drawables
        // from the same resource.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            vectorDrawable = DrawableCompat.wrap(vectorDrawable).mutate();
        }

        Bitmap resultBitmap = Bitmap.createBitmap(
                subjectWidth != null ? subjectWidth : vectorDrawable.getIntrinsicWidth(),
                subjectHeight != null ? subjectHeight : vectorDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas resultCanvas = new Canvas(resultBitmap);
        // Drawing happens at intrinsic size and the canvas scale stretches it to the output, e.g.
        // a 24x24 drawable into a 48x36 bitmap gets scale 2 horizontally and 1.5 vertically; the
        // two axes scale independently, so the result follows the requested size.
        resultCanvas.scale(resultCanvas.getWidth() / (float)vectorDrawable.getIntrinsicWidth(), resultCanvas.getHeight() / (float)vectorDrawable.getIntrinsicHeight());

        Rect vectDrawableOrigBounds = vectorDrawable.copyBounds();

        // The bounds are set to the intrinsic size, and the canvas scale makes the drawable fill the output.
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        vectorDrawable.draw(resultCanvas);

        // Writes the saved bounds back into the rect returned by getBounds, undoing the setBounds
        // call above.
        vectorDrawable.getBounds().set(vectDrawableOrigBounds);

        return resultBitmap;
    }
    /**
     * Fits an input size under two caps: only the larger input side is tested against the larger
     * cap, and when it exceeds it the longer side takes its own cap while the shorter side is
     * scaled by the same ratio and rounded. Example: 400x200 with caps 100x100 gives width 100 and
     * height round(100*200/400) = 50; a square input takes both caps as they are, so 300x300 with
     * caps 100x80 becomes 100x80.
     */
    private static Int2d __evaluateOutputDimensionsForComponentCaps(Int2d actualInputResolution, int componentMaxWidth, int componentMaxHeight){
        int maxOfCompDims = Math.max(componentMaxWidth, componentMaxHeight);

        int maxOfInputDims = Math.max(actualInputResolution.X, actualInputResolution.Y);

        // The input is returned unchanged, which decodeWithMaxDimensionsFrom compares against to
        // skip rescaling.
        if(maxOfInputDims <= maxOfCompDims){
            return actualInputResolution;
        }

        int outputWidth = componentMaxWidth;
        int outputHeight = componentMaxHeight;

        if(actualInputResolution.X > actualInputResolution.Y){
            outputHeight = Math.round((float)componentMaxWidth * actualInputResolution.Y / actualInputResolution.X);
        }else if(actualInputResolution.X < actualInputResolution.Y){
            outputWidth = Math.round((float)componentMaxHeight * actualInputResolution.X / actualInputResolution.Y);
        }

        return new Int2d(outputWidth, outputHeight);
    }

    /**
     * Requests a bitmap of at least width*height*bytesPerPixel bytes, e.g. 100x100 ARGB_8888 needs
     * 40000 bytes; a config with no known byte size throws from BitmapSpecs before the pool is
     * touched.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static IPooled<Bitmap> acquirePooledInstance(ObjectPool<Bitmap> sourcePool, int width, int height, Bitmap.Config config){
        int byteCount = width * height * BitmapSpecs.getBytesPerPixelForConfig(config);

        return sourcePool.acquirePooledInstance(new BitmapInitializer(width, height, byteCount, config));
    }

    /**
     * A pooled bitmap qualifies when its allocation holds at least byteCount, and its score is
     * byteCount minus that allocation (0 for an exact fit, -8000 for a 48000-byte bitmap against a
     * 40000-byte request); a new bitmap is created at exactly the requested size and config, and a
     * provided one is reconfigured to them.
     */
    static void initializePooledRequestOptions(int width, int height, int byteCount, Bitmap.Config config, PooledObjectRequestOptions<Bitmap> options) {
            options.meetsRequirementsFunc = (Func1<Bitmap, Boolean>) bitmap -> byteCount <= bitmap.getAllocationByteCount();
            options.existingInstanceScoreFunc = (Func1<Bitmap, Integer>) bitmap -> byteCount - bitmap.getAllocationByteCount();
            options.newCustomInstanceFunc = () -> Bitmap.createBitmap(width, height, config);
            options.providedInstanceHandler = (Action1<Bitmap>) bitmap -> bitmap.reconfigure(width, height, config);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static IPooled<Bitmap> acquirePooledInstance(ObjectPool<Bitmap> sourcePool, Int2d dimensions, Bitmap.Config config) {
        return acquirePooledInstance(sourcePool, dimensions.X, dimensions.Y, config);
    }

    /**
     * Draws the whole source into the whole destination, scaling it when the sizes differ, with no
     * paint.
     */
    public static void blit(Bitmap bitmapFrom, Bitmap bitmapTo) {
        new Canvas(bitmapTo).drawBitmap(bitmapFrom, BitmapOps.getRectFrom(bitmapFrom), BitmapOps.getRectFrom(bitmapTo), null);
    }

    /**
     * Encodes into an in-memory stream and returns its bytes; the close runs even if encoding
     * throws, and a close failure is only logged.
     */
    public static byte[] compress(Bitmap subject, Bitmap.CompressFormat compressFormat, int compressQuality) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            subject.compress(compressFormat, compressQuality, bos);
            return bos.toByteArray();
        }finally {
            try {
                bos.close();
            } catch (IOException ioException) {
                LOGGER.eStackTrace(ioException);
            }
        }
    }

    /**
     * Fraction of the allocation that the current width, height and config use, e.g. a 100x100
     * ARGB_8888 bitmap (40000 bytes) inside a 48000-byte allocation gives 40000/48000.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static Percentage computeAllocatedMemoryUtilization(Bitmap subject){
        return Percentage.fromFraction(computeUtilizedByteCount(subject), subject.getAllocationByteCount());
    }

    /**
     * Width over height as floats, e.g. 1920x1080 gives about 1.78; a zero height yields infinity
     * or NaN rather than an exception.
     */
    public static float computeAspectRatioOf(Bitmap bitmap){
        return (float)bitmap.getWidth() / (float)bitmap.getHeight();
    }

    public static long computePixelCount(Bitmap bitmap){
        return bitmap.getWidth() * bitmap.getHeight();
    }

    /**
     * Bytes the pixels need at the current size, which can be less than the allocation of a
     * reconfigured bitmap; throws for configs BitmapSpecs has no size for.
     */
    public static int computeUtilizedByteCount(Bitmap bitmap){
        return bitmap.getWidth() * bitmap.getHeight() * BitmapSpecs.getBytesPerPixelForConfig(bitmap.getConfig());
    }

    public static Bitmap createFromVectorDrawable(Drawable vectorDrawable){
        return __createFromVectorDrawable(vectorDrawable, null, null);
    }

    /**
     * One cap serves both sides, so the longer side of the result is at most maxDimensionSize.
     */
    public static Bitmap createFromVectorDrawableWithMaxDimensionSize(Drawable vectorDrawable, int maxDimensionSize) {
        return createFromVectorDrawableWithMaxDimensions(vectorDrawable, maxDimensionSize, maxDimensionSize);
    }

    /**
     * Computes the output size from the intrinsic size and the caps, then renders at that size; a
     * drawable already within the caps is rendered at its intrinsic size.
     */
    public static Bitmap createFromVectorDrawableWithMaxDimensions(
            Drawable vectorDrawable, int maxWidth, int maxHeight) {
        Int2d actualInputRes = DrawableOps.getIntrinsicDimensionsOf(vectorDrawable);
        Int2d evaluatedOutputRes = __evaluateOutputDimensionsForComponentCaps(actualInputRes, maxWidth, maxHeight);

        return __createFromVectorDrawable(vectorDrawable, evaluatedOutputRes.X, evaluatedOutputRes.Y);
    }

    public static Bitmap decodeFrom(byte[] bytes){
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap decodeFrom(byte[] bytes, BitmapFactory.Options decodeOptions){
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);
    }

    public static Bitmap decodeWithMaxDimensionSizeFrom(byte[] bytes, int maxDimensionSize) {
        return decodeWithMaxDimensionsFrom(bytes, maxDimensionSize, maxDimensionSize);
    }

    /**
     * Decodes at full resolution first; if the caps require a smaller size, it makes an unfiltered
     * scaled copy and recycles the full-size bitmap so only the returned one stays live.
     */
    public static Bitmap decodeWithMaxDimensionsFrom(byte[] bytes, int maxWidth, int maxHeight) {
        final Bitmap actualBmp = decodeFrom(bytes);
        Int2d actualInputRes = getDimensionsFrom(actualBmp);
        Int2d evaluatedOutputRes = __evaluateOutputDimensionsForComponentCaps(actualInputRes, maxWidth, maxHeight);

        // A value comparison against the evaluated size decides whether scaling is needed; equal
        // sizes return the decoded bitmap itself.
        if(!ObjectOps.genericEquals(actualInputRes, evaluatedOutputRes)){
            final Bitmap scaledBmp = Bitmap.createScaledBitmap(actualBmp, evaluatedOutputRes.X, evaluatedOutputRes.Y, false);
            actualBmp.recycle();
            return scaledBmp;
        }

        return actualBmp;
    }

    /**
     * getAllocationByteCount needs KitKat, so older versions report the byte count of the current
     * pixels instead.
     */
    public static int getAllocByteCountCompat(Bitmap bmp) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return bmp.getAllocationByteCount();

        return bmp.getByteCount();
    }

    public static Int2d getDimensionsFrom(Bitmap bitmap) {
        return new Int2d(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Reads only the header: with inJustDecodeBounds no pixels are allocated, and the size lands
     * in outWidth and outHeight, which are -1 when the data can't be decoded.
     */
    public static Int2d getDimensionsFromCompressed(byte[] rawData){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(rawData, 0, rawData.length, opts);

        return new Int2d(opts.outWidth, opts.outHeight);
    }

    /**
     * Full-bitmap rect from the origin, used by blit for both source and destination.
     */
    public static Rect getRectFrom(Bitmap bitmap){
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public static BitmapSpecs getSpecsFrom(Bitmap bitmap){
        return new BitmapSpecs(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    }

    /**
     * Delegates to the field-wise overload; true only when width, height and config all match
     * exactly.
     */
    public static boolean matchesSpecs(Bitmap subject, BitmapSpecs specs){
        return matchesSpecs(subject, specs.Width, specs.Height, specs.config);
    }
    public static boolean matchesSpecs(Bitmap subject, int w, int h, Bitmap.Config config){
        if(subject.getWidth() != w)
            return false;

        if(subject.getHeight() != h)
            return false;

        return subject.getConfig() == config;
    }

    public static Bitmap newFromSpecs(BitmapSpecs specs){
        return Bitmap.createBitmap(specs.Width, specs.Height, specs.config);
    }

    /**
     * Changes size and config in place without reallocating, so the new specs must fit in the
     * existing allocation or Bitmap.reconfigure throws.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void reconfigure(Bitmap subject, BitmapSpecs newSpecs){
        subject.reconfigure(newSpecs.Width, newSpecs.Height, newSpecs.config);
    }

    //Coords are 0 - 1
    @ColorInt
    public static int samplePixel(Bitmap subject, Vector2f uv){
        // Scales u and v by the bitmap size and rounds, clamping only the upper end to the last
        // index: on a 100-wide bitmap u=0.5 reads column 50, and u=1 rounds to 100, which becomes
        // 99.
        return subject.getPixel(Math.min(Math.round(subject.getWidth() * uv.x), subject.getWidth() - 1),
                Math.min(Math.round(subject.getHeight() * uv.y), subject.getHeight() - 1));
    }

    //Coords are 0 - 1
    @ColorInt
    public static int[] samplePixels(Bitmap subject, Vector2f... uvs){
        // Results keep the order of the uv arguments; an empty argument list gives an empty array.
        int[] rt = new int[uvs.length];

        for(int i = 0; i < uvs.length; i++){
            rt[i] = samplePixel(subject, uvs[i]);
        }

        return rt;
    }

    /**
     * Maps each normalized edge to pixels by multiplying by the bitmap size and rounding, e.g.
     * (0.25, 0, 0.75, 0.5) on 200x100 gives Rect(50, 0, 150, 50), then uses the pixel-region
     * overload.
     */
    public static Float tryComputeBrightness01(Bitmap bitmap, ColorSpace bitmapColorSpace, RectF evaluatedRegionNormalized,
                                               ColorIntOps.BrightnessFunc brightnessFunc, ColorSpace outputColorSpace) {
        return tryComputeBrightness01(bitmap, bitmapColorSpace,
                new Rect(Math.round(bitmap.getWidth() * evaluatedRegionNormalized.left),
                        Math.round(bitmap.getHeight() * evaluatedRegionNormalized.top),
                        Math.round(bitmap.getWidth() * evaluatedRegionNormalized.right),
                        Math.round(bitmap.getHeight() * evaluatedRegionNormalized.bottom)),
                brightnessFunc, outputColorSpace);
    }

    /**
     * A null subject, region or brightness function throws; a bitmap without pixels, or a region
     * that misses it, returns null.
     */
    public static Float tryComputeBrightness01(Bitmap subject, ColorSpace bitmapColorSpace, Rect evaluatedRegion,
    ColorIntOps.BrightnessFunc brightnessFunc, ColorSpace outputColorSpace){
        if(subject == null)
            throw new NullArgumentException("subject");

        if(evaluatedRegion == null)
            throw new NullArgumentException("evaluatedRegion");

        if(brightnessFunc == null)
            throw new NullArgumentException("brightnessFunc");

        if(BitmapOps.computePixelCount(subject) == 0)
            return null;

        Rect bitmapRect = new Rect(0, 0, subject.getWidth(), subject.getHeight());

        // Rect.intersect clips evaluatedRegion in place to the bitmap, so the caller's rect is
        // changed and the loops below never read outside the bitmap.
        if(!evaluatedRegion.intersect(bitmapRect))
            return null;

        if(!RectOps.hasPositiveArea(bitmapRect))
            return null;

        // Per-pixel brightness is summed in linear space and converted to the output color space
        // once, after averaging; two pixels at 0.2 and 0.6 linear average 0.4 before conversion.
        double brightness01Avg = 0;

        for(int x = evaluatedRegion.left; x < evaluatedRegion.right; x++){
            for(int y = evaluatedRegion.top; y < evaluatedRegion.bottom; y++){
                brightness01Avg += brightnessFunc.computeFp01(subject.getPixel(x, y), bitmapColorSpace, ColorSpace.LINEAR);
            }
        }

        // The divisor is the clipped region's area, matching the number of pixels the loops
        // visited.
        long evaluatedPixelCount = evaluatedRegion.width() * evaluatedRegion.height();

        return ColorSpace.convert((float)(brightness01Avg / evaluatedPixelCount), ColorSpace.LINEAR, outputColorSpace);
    }
}
