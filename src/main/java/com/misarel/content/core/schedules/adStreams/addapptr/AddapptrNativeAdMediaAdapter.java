/*
 * Chooses and implements how a native ad's media is put into views, based on where the ad's data
 * comes from. evaluateCorrespondingImplClass routes the data: ads from the Facebook network go to
 * FacebookImpl, image URLs starting with "file:" go to FileBasedImpl, and all other URLs go to
 * HttpBasedImpl. The stream asks usesHttpBasedImplementation whether bitmaps must be downloaded
 * before it builds the ad and its adapter. A layout then calls instantiateNewMediaView to create
 * the view and the assign and clear methods to fill or empty it. After dispose, the
 * ImageView-based variants reject further calls.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.MediaView;
import com.taltator.addapptr.ad.NativeAdData;
import com.misarel.content.core.lockScreen.content.layout.util.IGenericNativeAdEntity;
import com.misarel.content.core.miscSdkImpl.addapptr.AATKitOps;
import com.misarel.mx.android.ImageViewOps;
import com.misarel.mx.java.exceptions.ImplementationErrorException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IDisposable;
import com.misarel.mx.java.miscUtil.AbstractDisposable;

/**
 * Base for the three media strategies; every variant is disposable because HttpBasedImpl owns
 * bitmaps that must be released.
 */
public abstract class AddapptrNativeAdMediaAdapter extends AbstractDisposable implements IDisposable {

    @Override
    public final void dispose() {
        // Final so that no subclass can replace the base class's disposal path; subclasses hook in
        // through onDisposed instead.
        __dispose();
    }

    /**
     * The order matters: the Facebook check comes first because Facebook ads are handled by the
     * network's own MediaView regardless of any image URL they carry.
     */
    public static Class<? extends AddapptrNativeAdMediaAdapter> evaluateCorrespondingImplClass(NativeAdData nativeAdData) {
        if ( AATKitOps.isFromFacebookAdNetwork(nativeAdData) ) return AddapptrNativeAdMediaAdapter.FacebookImpl.class;
        {
            var imageUrl = AATKitOps.tempWorkaround__getNativeAdImageUrl(nativeAdData);
            // A URL such as "file:" followed by a local path selects FileBasedImpl; an http or
            // https URL falls through to HttpBasedImpl.
            if (imageUrl.startsWith("file:")) return AddapptrNativeAdMediaAdapter.FileBasedImpl.class;
            else return AddapptrNativeAdMediaAdapter.HttpBasedImpl.class;
        }
    }

    public static boolean usesHttpBasedImplementation(NativeAdData nativeAdData) {
        // True only when neither the Facebook test nor the "file:" prefix test matched, which is
        // the case where bitmaps must be fetched first.
        return evaluateCorrespondingImplClass(nativeAdData) == AddapptrNativeAdMediaAdapter.HttpBasedImpl.class;
    }

    /**
     * Creates the view that the other methods of the same adapter later receive as mediaView, so
     * each adapter must only be given views it created itself.
     */
    public abstract View instantiateNewMediaView(Context context);

    public abstract void assignIconToMediaView(View mediaView, IGenericNativeAdEntity adLayout);

    public abstract void assignMainImageToMediaView(View mediaView, IGenericNativeAdEntity adLayout);

    public abstract void clearMediaViewContent(View mediaView);

    public abstract View getAdContentViewFromMediaView(View mediaView);

    /**
     * Shared base for the file and HTTP variants: the media view is a plain ImageView, and the
     * public methods check its type before handing off to the two protected hooks.
     */
    public abstract static class WithImageView extends AddapptrNativeAdMediaAdapter {

        @Override
        public final View instantiateNewMediaView(Context context) {
            _assertNotDisposed();

            var imageView = new ImageView(context);

            // CENTER_CROP fills the view's bounds and crops any overflow, so the image is not
            // letterboxed.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            return imageView;
        }

        @Override
        public final void assignIconToMediaView(View mediaView, IGenericNativeAdEntity adLayout) {
            _assertNotDisposed();

            // A view of another type means it was created by a different adapter, such as a
            // Facebook MediaView; that is an implementation error, not a recoverable state.
            if ( !(mediaView instanceof ImageView) ) throw new ImplementationErrorException();

            assignIconTo((ImageView)mediaView, adLayout);
        }

        @Override
        public final void assignMainImageToMediaView(View mediaView, IGenericNativeAdEntity adLayout) {
            _assertNotDisposed();

            if ( !(mediaView instanceof ImageView) ) throw new ImplementationErrorException();

            assignMainImageTo((ImageView)mediaView, adLayout);
        }

        @Override
        public final void clearMediaViewContent(View mediaView) {
            _assertNotDisposed();

            if ( !(mediaView instanceof ImageView) ) throw new ImplementationErrorException();

            ( (ImageView)mediaView ).setImageDrawable(null);
        }

        /**
         * The ImageView itself holds the ad content, so no unwrapping is needed, unlike
         * FacebookImpl.
         */
        @Override
        public final View getAdContentViewFromMediaView(View mediaView) {
            return mediaView;
        }

        protected abstract void assignIconTo(ImageView mediaView, IGenericNativeAdEntity adLayout);

        protected abstract void assignMainImageTo(ImageView mediaView, IGenericNativeAdEntity adLayout);

    }   // --- class

    /**
     * Holds bitmaps that were downloaded up front and owns them until disposal.
     */
    public static final class HttpBasedImpl extends AddapptrNativeAdMediaAdapter.WithImageView {
        private Bitmap cachedIconBitmap;
        private Bitmap cachedImageBitmap;

        public HttpBasedImpl(@Nullable Bitmap iconBitmap, @NonNull Bitmap imageBitmap) {
            // Only the main image is mandatory; a null icon is accepted and passed on to
            // ImageViewOps.autoSetup.
            if ( imageBitmap == null ) throw new NullArgumentException("cachedImageBitmap");

            cachedIconBitmap = iconBitmap;
            cachedImageBitmap = imageBitmap;
        }
        public HttpBasedImpl(@NonNull AddapptrNativeAdAssets downloadedAssets) {
            this(downloadedAssets.IconBitmap, downloadedAssets.ImageBitmap);
        }

        @Override
        protected void assignIconTo(ImageView mediaView, IGenericNativeAdEntity adLayout) {
            // Passes View.GONE as the visibility argument alongside the possibly null icon bitmap.
            ImageViewOps.autoSetup(mediaView, cachedIconBitmap, View.GONE);
        }

        @Override
        protected void assignMainImageTo(ImageView mediaView, IGenericNativeAdEntity adLayout) {
            mediaView.setImageBitmap(cachedImageBitmap);

            // The layout receives the same Bitmap instance this adapter recycles in onDisposed, so
            // the layout must not use it after the adapter is disposed.
            adLayout.declareMainImageBitmap(cachedImageBitmap);
        }

        @Override
        protected void onDisposed() {
            if ( cachedIconBitmap != null )  {
                // Recycling frees the pixel memory, and nulling the fields keeps later code from
                // touching recycled bitmaps.
                cachedIconBitmap.recycle();
                cachedIconBitmap = null;
            }
            if ( cachedImageBitmap != null )  {
                cachedImageBitmap.recycle();
                cachedImageBitmap = null;
            }
        }
    }   // --- class

    /**
     * Shows images stored locally by URI, so no download or bitmap ownership is involved.
     */
    public static final class FileBasedImpl extends AddapptrNativeAdMediaAdapter.WithImageView {
        private final Uri iconImageUri;
        private final Uri mainImageUri;

        public FileBasedImpl(@Nullable Uri iconImageUri, @NonNull Uri mainImageUri) {
            if ( mainImageUri == null ) throw new NullArgumentException("mainImageUri");

            this.iconImageUri = iconImageUri;
            this.mainImageUri = mainImageUri;
        }
        /**
         * The icon URL may be null and stays null via parseOptionalUri; the main image URL is
         * parsed directly and is assumed non-null here.
         */
        public FileBasedImpl(@NonNull NativeAdData nativeAdData) {
            this(
                parseOptionalUri(AATKitOps.tempWorkaround__getNativeAdIconUrl(nativeAdData)), Uri.parse(AATKitOps.tempWorkaround__getNativeAdImageUrl(nativeAdData))
            );
        }

        @Nullable
        private static Uri parseOptionalUri(@Nullable String url) {
            return url == null ? null : Uri.parse(url);
        }

        @Override
        protected void assignIconTo(ImageView mediaView, IGenericNativeAdEntity adLayout) {
            ImageViewOps.autoSetup(mediaView, iconImageUri, View.GONE);
        }

        @Override
        protected void assignMainImageTo(ImageView mediaView, IGenericNativeAdEntity adLayout) {
            mediaView.setImageURI(mainImageUri);

            // No Bitmap object exists here to declare, unlike HttpBasedImpl, so the layout is
            // notified through handleMainImageBitmapAcquisition(false) instead.
            adLayout.handleMainImageBitmapAcquisition(false);
        }

    }   // --- class

    /**
     * Uses the Facebook network's MediaView. Its assign and clear methods are left empty, so this
     * class never fills or clears the view's content itself.
     */
    public static final class FacebookImpl extends AddapptrNativeAdMediaAdapter {

        @Override
        public View instantiateNewMediaView(Context context) {
            return new MediaView(context);
        }

        @Override
        public void assignIconToMediaView(View mediaView, IGenericNativeAdEntity adLayout) {
        }

        @Override
        public void assignMainImageToMediaView(View mediaView, IGenericNativeAdEntity adLayout) {
        }

        @Override
        public void clearMediaViewContent(View mediaView) {
        }

        @Override
        public View getAdContentViewFromMediaView(View mediaView) {
            // The content view sits inside the MediaView and must be obtained through
            // getAdContentsView.
            if ( !(mediaView instanceof MediaView) ) throw new ImplementationErrorException();

            return ( (MediaView)mediaView ).getAdContentsView();
        }

    }   // --- class

}   // --- class
