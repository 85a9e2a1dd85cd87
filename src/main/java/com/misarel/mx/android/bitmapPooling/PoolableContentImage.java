/*
 * Decodes from either an in-memory byte array or a drawable resource, as chosen by its type field.
 * The static factories pass their arguments to an initializer object for Initialize.newInstanceOf.
 * The package-level initializeAs methods set the type, the identifier and the matching data field
 * on an existing instance.
 */
package com.misarel.mx.android.bitmapPooling;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.DrawableRes;

import com.misarel.mx.android.BitmapOps;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.Initialize;
import com.misarel.mx.java.Int2d;
import com.misarel.mx.java.exceptions.NotImplementedException;

import java.io.Serializable;

public final class PoolableContentImage implements IPoolableContentImage, Serializable
{
    public enum Type
    {
        BYTE_ARRAY, RESOURCE
    }
    
    
    public static PoolableContentImage newFromByteArray(String contentIdentifier, byte[] array)
    {
        return Initialize.newInstanceOf(
            PoolableContentImage.class,
            new ContentBytesInitializer(contentIdentifier, array)
        );
    }
    /**
     * Only the byte-array field is set and resId is left as it was, so decode picks its source by
     * type rather than by which field is non-null.
     */
    static void initializeAsFromBytes(String contentIdentifier, byte[] array, PoolableContentImage target)
    {
        target.type = Type.BYTE_ARRAY;
        target.contentIdentifier = contentIdentifier;
        target.dataByteArray = array;
    }
    public static PoolableContentImage newFromResource(String contentIdentifier, @DrawableRes int resId)
    {
        return Initialize.newInstanceOf(
            PoolableContentImage.class,
            new ContentIntInitializer(contentIdentifier, resId)
        );
    }
    static void initializeAsFromIntResource(String contentIdentifier, @DrawableRes int resId, PoolableContentImage target)
    {
        target.type = Type.RESOURCE;
        target.contentIdentifier = contentIdentifier;
        target.resId = resId;
    }
    
    
    public static final class BitmapResourceDecodingException extends RuntimeException
    {
        
        /**
         * The resource name goes into the message so a failed decode can be traced to its
         * drawable.
         */
        public BitmapResourceDecodingException(IllegalArgumentException cause, Context context, @DrawableRes int resId)
        {
            super("Resource name: " + ContextOps.getResourceNameNullableFrom(context, resId), cause);
        }
    }
    
    
    String contentIdentifier;
    byte[] dataByteArray;
    /**
     * The field is boxed, so it stays null unless a resource initializer sets it. The RESOURCE
     * branch of decode unboxes it.
     */
    @DrawableRes Integer resId;
    Type type;
    
    
    @Override
    public Bitmap decode(Context context, BitmapFactory.Options options)
    {
        // If type was never set, the switch on a null enum throws NullPointerException before any
        // branch runs.
        switch (this.type)
        {
            case RESOURCE:
                try
                {
                    return BitmapFactory.decodeResource(
                        context.getResources(), resId, options
                    );
                }
                catch (IllegalArgumentException ex)
                {
                    // Only IllegalArgumentException is wrapped here; any other exception from
                    // decodeResource passes through unchanged.
                    throw new BitmapResourceDecodingException(ex, context, resId);
                }
                
            case BYTE_ARRAY:
                return BitmapOps.decodeFrom(dataByteArray, options);
                
            default:
                // This is reached only if Type gains a constant that has no branch here.
                throw new NotImplementedException(this.type);
        }
    }
    @Override
    public String getContentIdentifier() {
        return contentIdentifier;
    }
    /**
     * These overrides repeat the interface defaults and delegate to PoolableContentImageDefaults.
     */
    @Override
    public Int2d decodeResolution(Context context)
    {
        return PoolableContentImageDefaults.decodeResolution(this, context);
    }
    @Override
    public IPoolableContentImage withMaxResolution(int maxSize)
    {
        return PoolableContentImageDefaults.withMaxResolution(this, maxSize);
    }
    @Override
    public IPoolableContentImage withMaxResolution(int maxWidth, int maxHeight)
    {
        return PoolableContentImageDefaults.withMaxResolution(this, maxWidth, maxHeight);
    }
    @Override
    public IPoolableContentImage withMaxResolution(Int2d maxResolution)
    {
        return PoolableContentImageDefaults.withMaxResolution(this, maxResolution);
    }
}
