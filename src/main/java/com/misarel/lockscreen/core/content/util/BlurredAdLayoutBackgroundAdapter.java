/*
 * Builds a blurred backdrop for an ad layout by drawing a content view into an offscreen bitmap,
 * shrinking it and blurring it with Blurry into an ImageView. When auto-blur is enabled, layout
 * setup starts rendering once the parent lock screen is rendering. Each attempt checks four
 * sampled pixels for content; an empty result is retried on the UI handler every 0.2 s up to a
 * cap, after which the default lock-screen image is used. Per-layout progress sits in State and is
 * cleared by onResetLayout, while Config keeps the options from the chainable setters.
 */
package com.misarel.lockscreen.core.content.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.content.layout.AdLayoutEntity;
import com.misarel.lockscreen.core.content.layout.AdLayoutEntityComponent;
import com.misarel.lockscreen.core.instance.LockScreenComponentEntity;
import com.misarel.mx.android.BitmapOps;
import com.misarel.mx.android.ColorIntOps;
import com.misarel.mx.android.ImageViewOps;
import com.misarel.mx.android.bitmapPooling.IPooledBitmapRef;
import com.misarel.mx.android.uiUtil.FadeInAnimation;
import com.misarel.mx.android.uiUtil.ViewRenderOps;
import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.ArrayOps;
import com.misarel.mx.java.Int2d;
import com.misarel.mx.java.IntOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.Percentage;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.time.TimeSpan;
import javax.vecmath.Vector2f;

import jp.wasabeef.blurry.Blurry;

/**
 * Blurred back-drop-style background for an ad layout.
 */
public final class BlurredAdLayoutBackgroundAdapter extends AdLayoutEntityComponent
    {
        /**
         * Delay between render retries; it also sets the attempt cap below.
         */
        private static final TimeSpan BLURRED_BG_RENDER_ATTEMPT_INTERVAL = TimeSpan.newSeconds(0.2f);

        /**
         * Reference width used only to derive the target blur-source height below.
         */
        private static final int BLUR_SRC_BITMAP_REFERENCE_WIDTH_IN_PX = 48;

        /**
         * Target blur-source height, from the reference width divided by the portrait display
         * aspect ratio; with a ratio of 0.5625 this is 48 / 0.5625 = 85.33, rounded to 85.
         */
        private static final int TARGETED_BLUR_SRC_BITMAP_HEIGHT_IN_PX =
                Math.round(BLUR_SRC_BITMAP_REFERENCE_WIDTH_IN_PX / LockScreenAppEnvOps.computePortraitModeDisplayAspectRatio());

        /**
         * Blur radius for a source exactly the target height; setBlurredImageSrcBitmap scales it
         * for other heights.
         */
        private static final int TARGETED_BLUR_RADIUS_IN_PX = 4;

        /**
         * Allows about one second of attempts: 1 / 0.2 gives 5.
         */
        private static final int MAX_BLURRED_BG_RENDER_ATTEMPTS = (int)(1f / BLURRED_BG_RENDER_ATTEMPT_INTERVAL.toSecondsFloat());

        /**
         * Settings from the chainable setters; onResetLayout leaves them untouched.
         */
        private final Config config = new Config();
        /**
         * Render progress and owned bitmaps for the current layout, cleared by onResetLayout.
         */
        private final State state = new State();

        /**
         * Callback posted after each failed attempt; it re-enters the attempt step, whose own
         * guards decide whether to continue.
         */
        private void retryBlurredBgRender(AdLayoutEntity.IAdAssignmentScope adAssignmentScope)
        {
            executeBlurredBgContentRenderAttempts(adAssignmentScope);
        }

        /**
         * Callback posted from onSetupLayoutFrom when the lock screen is already rendering.
         */
        private void retryBlurredBgRenderOnSetup(AdLayoutEntity.IAdAssignmentScope adAssignmentScope)
        {
            executeBlurredBgContentRenderAttempts(adAssignmentScope);
        }

        /**
         * Treats a bitmap as drawn only if the pixel ColorIntOps.max picks from four samples at
         * the quarter points is fully opaque and has a nonzero RGB channel, so a still transparent
         * or all-black buffer counts as empty.
         */
        private static boolean evaluateWhetherHasContent(Bitmap subject)
        {
            final int[] sampledPixelValues = BitmapOps.samplePixels(subject,
                    new Vector2f(0.25f, 0.25f),
                    new Vector2f(0.75f, 0.25f),
                    new Vector2f(0.25f, 0.75f),
                    new Vector2f(0.75f, 0.75f));

            final int mostContentfulPixel = ColorIntOps.max(sampledPixelValues);

            Logger.DIRECT.d(BlurredAdLayoutBackgroundAdapter.class,
                    "evaluateWhetherHasContent(...) --> sampledPixelValues: "
                    + ArrayOps.elementsToStringSeparatedBy(", ",
                            IntOps.toBoxedValueArray(sampledPixelValues),
                            ColorIntOps::toString));

            // Any alpha below 255, such as the 0 of an untouched ARGB_8888 bitmap, means no
            // content.
            if (Color.alpha(mostContentfulPixel) != 255) {
                return false;
            }

            if (ColorIntOps.maxRgbComponent(mostContentfulPixel) <= 0) {
                return false;
            }

            return true;
        }

        /**
         * Each call is one attempt step; the guards stop work once the scope is destroyed, an
         * image is already shown and should be kept, the buffer already holds content, or the cap
         * is reached.
         */
        private void executeBlurredBgContentRenderAttempts(AdLayoutEntity.IAdAssignmentScope adAssignmentScope)
        {
            if (adAssignmentScope.isDestroyed()) {
                return;
            }

            if (config.ignoreNewBitmapSrcAssignmentsIfAlreadyHasContent &&
                    state.isBlurredBgImageAssigned) {
                return;
            }

            if (state.isBlurredBgContentBufferRendered) {
                return;
            }

            if (state.blurredBgContentRenderAttemptCounter >= MAX_BLURRED_BG_RENDER_ATTEMPTS) {
                _Log.w("executeBlurredBgContentRenderAttempts() --> # of attempts exceeded specified maximum. No further attempts will be made.");
                return;
            }

            // A render only counts toward the cap when the view has a nonzero size, so calls made
            // before that leave the counter unchanged and keep rescheduling until the scope is
            // destroyed.
            if (tryRenderBlurredBgContentToBuffer()) {
                state.isBlurredBgContentBufferRendered = true;
            }

            if (state.isBlurredBgContentBufferRendered) {
                setBlurredImageSrcBitmap(state.blurredBgContentBuffer);
            } else if (state.blurredBgContentRenderAttemptCounter < MAX_BLURRED_BG_RENDER_ATTEMPTS) {
                LockScreenAppEnv.get()
                        .UiHandler
                        .postScopedDelayed(
                                adAssignmentScope,
                                BLURRED_BG_RENDER_ATTEMPT_INTERVAL,
                                () -> retryBlurredBgRender(adAssignmentScope));
            } else {
                setBlurredImageSrcBitmap(LockScreenAppEnvOps.getBitmapRes(R.drawable.lock_screen_default_image));
            }
        }

        /**
         * Detaches and recycles whatever bitmap the image view currently shows, so that bitmap is
         * treated as owned by this adapter; the assigned flag is cleared even when no view is set.
         */
        private void handleBackgroundImageBitmapDisposal()
        {
            state.isBlurredBgImageAssigned = false;

            if (config.associatedImageView == null) {
                return;
            }

            final BitmapDrawable currentBitmapDrawable = ImageViewOps.getBitmapDrawableFrom(config.associatedImageView);

            // Detached before recycling so the view never draws a recycled bitmap.
            config.associatedImageView.setImageDrawable(null);

            if (currentBitmapDrawable == null) {
                return;
            }

            if (currentBitmapDrawable.getBitmap() == null) {
                return;
            }

            currentBitmapDrawable.getBitmap().recycle();
        }

        /**
         * Creates the ARGB_8888 offscreen buffer and its canvas once, at the cached view size;
         * later attempts reuse them until onResetLayout recycles the buffer.
         */
        private void handleBlurredBgContentBufferInitialization()
        {
            if (state.blurredBgContentBuffer != null) {
                return;
            }

            if (!tryAcquireContentViewResolution()) {
                return;
            }

            state.blurredBgContentBuffer = Bitmap.createBitmap(state.cachedContentViewResolution.X,
                    state.cachedContentViewResolution.Y,
                    Bitmap.Config.ARGB_8888);

            state.blurredBgContentBufferCanvas = new Canvas(state.blurredBgContentBuffer);
        }

        /**
         * Caches the view's render size; a zero-area result returns false and is measured again on
         * the next call rather than kept.
         */
        private boolean tryAcquireContentViewResolution()
        {
            if (state.cachedContentViewResolution != null &&
                    state.cachedContentViewResolution.X * state.cachedContentViewResolution.Y > 0) {
                return true;
            }

            state.cachedContentViewResolution = ViewRenderOps.computeRenderDimensions(config.mainContentView);

            if (state.cachedContentViewResolution.X * state.cachedContentViewResolution.Y <= 0) {
                return false;
            }

            return true;
        }

        /**
         * Draws the main content view into the buffer and reports whether the result looks drawn;
         * returns false without counting an attempt when the view has no size yet.
         */
        private boolean tryRenderBlurredBgContentToBuffer()
        {
            if (!tryAcquireContentViewResolution()) {
                return false;
            }

            _Log.d("tryRenderBlurredBgContentToBuffer(...) --> Executing attempt #" + (state.blurredBgContentRenderAttemptCounter + 1) + "...");

            handleBlurredBgContentBufferInitialization();

            ViewRenderOps.renderOntoCanvas(config.mainContentView, state.blurredBgContentBufferCanvas);

            // Incremented only after an actual draw, which is what the attempt cap counts.
            ++state.blurredBgContentRenderAttemptCounter;

            return evaluateWhetherHasContent(state.blurredBgContentBuffer);
        }

        /**
         * Returns the adapter to its pre-setup state: clears the shown image and any running
         * animation, forgets the measured size so a resized view gets a new buffer, and restarts
         * the attempt count at zero.
         */
        @Override
        protected void onResetLayout(@Nullable IAdBase formerlyFeaturedAd)
        {
            handleBackgroundImageBitmapDisposal();

            if (config.associatedImageView != null) {
                config.associatedImageView.clearAnimation();
            }

            state.cachedContentViewResolution = null;
            state.blurredBgContentBufferCanvas = null;
            state.isBlurredBgContentBufferRendered = false;
            state.blurredBgContentRenderAttemptCounter = 0;

            // The canvas reference is dropped first, then the buffer is recycled; the next attempt
            // allocates a fresh one.
            if (state.blurredBgContentBuffer != null) {
                state.blurredBgContentBuffer.recycle();
                state.blurredBgContentBuffer = null;
            }
        }

        /**
         * Does nothing unless auto-blur is enabled; otherwise the first attempt runs once the
         * parent lock screen is rendering, either posted to the UI handler now or from a
         * LockScreenComponentEntity callback created with the same scope.
         */
        @Override
        protected void onSetupLayoutFrom(@NonNull IAdBase ad, AdLayoutEntity.IAdAssignmentScope adAssignmentScope)
        {
            if (!config.isAutoBlurAfterSetupEnabled) {
                return;
            }

            // Defer rendering until the lock screen is being rendered.

            if (getParentLockScreen().isBeingRendered()) {
                LockScreenAppEnv.get().UiHandler.postScoped(
                        adAssignmentScope,
                        () -> retryBlurredBgRenderOnSetup(adAssignmentScope));
            } else {
                // The entity is not stored in a field; its onLockScreenRenderingStart override
                // starts the attempts.
                new LockScreenComponentEntity(adAssignmentScope, getParentLockScreen()) {
                    @Override
                    public void onLockScreenRenderingStart() {
                        BlurredAdLayoutBackgroundAdapter.this.executeBlurredBgContentRenderAttempts(adAssignmentScope);
                    }
                };
            }
        }

        /**
         * Passing the same view is a no-op; switching views first recycles the bitmap shown by the
         * old one.
         */
        public BlurredAdLayoutBackgroundAdapter setAssociatedImageView(ImageView imageView)
        {
            if (config.associatedImageView == imageView) {
                return this;
            }

            handleBackgroundImageBitmapDisposal();
            config.associatedImageView = imageView;

            return this;
        }

        public BlurredAdLayoutBackgroundAdapter setAutoBlurAfterSetupEnabled(boolean enabled)
        {
            config.isAutoBlurAfterSetupEnabled = enabled;
            return this;
        }

        public BlurredAdLayoutBackgroundAdapter setBlurredImageFadeInEnabled(boolean enabled)
        {
            config.isBlurredImageFadeInEnabled = enabled;
            return this;
        }

        /**
         * Throws unless an image view is set and srcBitmap is non-null. Sources at least the
         * target height are shrunk into a pooled bitmap before blurring; shorter ones are blurred
         * at their own size.
         */
        public void setBlurredImageSrcBitmap(Bitmap srcBitmap)
        {
            if (config.associatedImageView == null) {
                throw new InvalidOperationException("'associatedImageView' had not (yet) been assigned.");
            }

            if (srcBitmap == null) {
                throw new NullArgumentException("arg");
            }

            if (config.ignoreNewBitmapSrcAssignmentsIfAlreadyHasContent &&
                    state.isBlurredBgImageAssigned) {
                return;
            }

            _Log.d(StringOps.formatCSharpStyle("Setting blurred image from bitmap... Source-bitmap resolution: {0}x{1}",
                    srcBitmap.getWidth(),
                    srcBitmap.getHeight()));

            handleBackgroundImageBitmapDisposal();

            Bitmap targetSrcBitmap = srcBitmap;

            ReleasePooledImageAction pooledBitmapReleaseAction = null;

            if (srcBitmap.getHeight() >= TARGETED_BLUR_SRC_BITMAP_HEIGHT_IN_PX) {
                // Keeps the source aspect ratio and truncates: a 720x1280 source with target
                // height 85 gives (720 / 1280) * 85 = 47.8, so a 47x85 bitmap.
                final int targetWidth = (int)((((float)srcBitmap.getWidth()) / srcBitmap.getHeight()) * TARGETED_BLUR_SRC_BITMAP_HEIGHT_IN_PX);

                final IPooledBitmapRef pooledBgImage = getParentAdLayoutEntity().getAdLayoutEnv().getBitmapPool().acquireInstance(
                        targetWidth,
                        TARGETED_BLUR_SRC_BITMAP_HEIGHT_IN_PX,
                        Bitmap.Config.ARGB_8888);

                pooledBitmapReleaseAction = new ReleasePooledImageAction(pooledBgImage);

                final Bitmap resampledBitmap = pooledBgImage.getInstance();

                BitmapOps.blit(srcBitmap, resampledBitmap);

                final int origPixelCount = srcBitmap.getWidth() * srcBitmap.getHeight();
                final int resampledPixelCount = resampledBitmap.getWidth() * resampledBitmap.getHeight();

                // For that example 921,600 pixels become 3,995, a reduction of about 99.6%.
                _Log.i(StringOps.formatCSharpStyle("Resampled background-image blur source-bitmap from {0}x{1} to {2}x{3} ({4} pixel reduction).",
                        srcBitmap.getWidth(),
                        srcBitmap.getHeight(),
                        resampledBitmap.getWidth(),
                        resampledBitmap.getHeight(),
                        Percentage.fromFraction(origPixelCount - resampledPixelCount, origPixelCount).toString(1)));

                targetSrcBitmap = resampledBitmap;
            }

            // The radius is a whole multiple of 4 scaled by height: a source exactly the target
            // height gives ratio 1 and radius 4, while one under half the target height rounds to
            // 0 and is raised to the minimum of 1.
            final float blurRadiusAuxiliaryScalar = ((float)targetSrcBitmap.getHeight()) / TARGETED_BLUR_SRC_BITMAP_HEIGHT_IN_PX;
            final int targetBlurRadius = Math.max(1, Math.round(blurRadiusAuxiliaryScalar) * TARGETED_BLUR_RADIUS_IN_PX);

            Blurry.with(getParentAdLayoutEntity()
                    .getAdLayoutEnv()
                    .getContext())
                    .radius(targetBlurRadius)
                    .sampling(1)
                    .from(targetSrcBitmap)
                    .into(config.associatedImageView);

            // Set before the pooled bitmap goes back and before the fade-in; the next disposal
            // clears it again.
            state.isBlurredBgImageAssigned = true;

            // Returns the pooled resample bitmap after into() has returned;
            // pooledBitmapReleaseAction is still null when the source was not resampled.
            ActionOps.invokeNullSafe(pooledBitmapReleaseAction);

            if (config.isBlurredImageFadeInEnabled) {
                // Fade in the blurred image...
                config.associatedImageView.startAnimation(new FadeInAnimation() {
                    @Override
                    public void initialize(int width, int height, int parentWidth, int parentHeight) {
                        super.initialize(width, height, parentWidth, parentHeight);
                        // Fill-before applies the animation's starting state before it begins, so
                        // the view shows that start frame first.
                        setFillEnabled(true);
                        setFillBefore(true);
                    }
                });
            }
        }

        /**
         * When enabled, once an image is assigned, later sources and render attempts are ignored
         * until disposal clears the flag.
         */
        public BlurredAdLayoutBackgroundAdapter setIgnoreNewBitmapSrcAssignmentsIfAlreadyHasContent(boolean enabled)
        {
            config.ignoreNewBitmapSrcAssignmentsIfAlreadyHasContent = enabled;
            return this;
        }

        /**
         * The view drawn into the buffer; its render size sets the buffer size.
         */
        public BlurredAdLayoutBackgroundAdapter setMainContentView(View view)
        {
            config.mainContentView = view;
            return this;
        }

        /**
         * Mutable per-layout progress; onResetLayout resets every field, the assigned flag through
         * the disposal step.
         */
        private static final class State
            {
                /**
                 * Null or zero-area until the view has been measured with a nonzero size.
                 */
                public Int2d cachedContentViewResolution;
                public Canvas blurredBgContentBufferCanvas;
                public Bitmap blurredBgContentBuffer;
                public boolean isBlurredBgImageAssigned;
                /**
                 * Counts actual draws only, compared against MAX_BLURRED_BG_RENDER_ATTEMPTS.
                 */
                public int blurredBgContentRenderAttemptCounter;
                public boolean isBlurredBgContentBufferRendered;
            }

        /**
         * The booleans default to false, so auto-blur, fade-in and keeping the first image all
         * stay off until set.
         */
        private static final class Config
            {
                public View mainContentView;
                public ImageView associatedImageView;
                public boolean isAutoBlurAfterSetupEnabled;
                public boolean isBlurredImageFadeInEnabled;
                public boolean ignoreNewBitmapSrcAssignmentsIfAlreadyHasContent;
            }
    }
