/*
 * Holds an image received as JSON (id, raw bytes, MIME type) and turns the bytes into Android
 * images on demand. Jackson auto-detection is off, so only the three @JsonProperty fields are read
 * or written. The drawable and the pixel dimensions are computed once and cached in transient
 * fields, while getImageAsBitmap decodes a new Bitmap on every call.
 */
package com.misarel.sdk.androidlib.multimedia;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.Int2d;
import com.misarel.mx.java.data.RestObject;

@JsonAutoDetect(
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        fieldVisibility = JsonAutoDetect.Visibility.NONE)
public final class MultiMediaFile implements RestObject
{
    @JsonProperty("id")
    private Integer id;

    @JsonProperty("image")
    private byte[] imageData;

    @JsonProperty("mimeType")
    private String mimeType;

    private transient BitmapDrawable imageBitmapDrawable;

    private transient Int2d imageDimensions;

    @Nullable
    public Drawable getDrawable()
    {
        // With null resources the drawable keeps the bitmap's own density and is not scaled to the
        // screen.
        return getDrawable(null);
    }

    public Integer getId()
    {
        return id;
    }

    @Nullable
    public Bitmap getImageAsBitmap()
    {
        // Returns null both when no bytes are present and when BitmapFactory cannot decode them.
        return (imageData == null) ? null
                                   : BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }

    public byte[] getImageData()
    {
        return imageData;
    }

    @Nullable
    public Int2d getImageDimensions()
    {
        if (imageData == null)
            return null;

        if (imageDimensions == null)
        {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding reads the image header into outWidth and outHeight without
            // allocating pixels; undecodable bytes give -1 for both, and that pair is cached.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
            imageDimensions = new Int2d(options.outWidth, options.outHeight);
        }

        return imageDimensions;
    }

    @SuppressWarnings("unused")
    public String getMimeType()
    {
        return mimeType;
    }

    public boolean hasImage()
    {
        return imageData != null;
    }

    @Nullable
    public Drawable getDrawable(Resources resources)
    {
        if (imageData == null)
            return null;

        // Cached after the first call, so resources passed on later calls are ignored.
        if (imageBitmapDrawable == null)
            imageBitmapDrawable = new BitmapDrawable(resources, BitmapFactory.decodeByteArray(imageData, 0, imageData.length));

        return imageBitmapDrawable;
    }
}
