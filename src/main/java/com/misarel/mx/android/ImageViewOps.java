/*
 * Fills an ImageView from a Drawable, Bitmap, Uri or drawable resource id, setting its visibility
 * to match, and reads a Bitmap back out of it. Each autoSetup overload shows the view when there
 * is content. Otherwise it applies the caller's nullContentVisibility (for example View.GONE) and
 * clears the image. The resource-id overload resolves the id through ContextOps and then reuses
 * the Drawable overload.
 */
package com.misarel.mx.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.misarel.mx.java.exceptions.NullArgumentException;

public final class ImageViewOps
{
	// <editor-fold defaultstate="collapsed" desc="Constructors">
	private ImageViewOps()
	{
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Methods">
	public static void autoSetup(ImageView subject, @Nullable Drawable content, int nullContentVisibility)
	{
		if (content != null)
		{
			subject.setVisibility(View.VISIBLE);
			subject.setImageDrawable(content);
		}
		else
		{
			subject.setVisibility(nullContentVisibility);
			subject.setImageDrawable(null);
		}
	}
	
	@Nullable
	public static BitmapDrawable getBitmapDrawableFrom(ImageView subject)
	{
		Drawable holder = subject.getDrawable();
		
		// Null is returned both when no drawable is set and when the drawable is some other kind,
		// such as a ColorDrawable, so callers cannot tell these cases apart.
		if (holder == null)
			return null;
		
		else if (!BitmapDrawable.class.isInstance(holder))
			return null;
		
		return BitmapDrawable.class.cast(holder);
	}
	
	@Nullable
	public static Bitmap tryGetBitmapFrom(ImageView subject)
	{
		BitmapDrawable drawable = getBitmapDrawableFrom(subject);
		
		return (drawable != null ?
				drawable.getBitmap() :
				null);
	}
	
	// <editor-fold defaultstate="collapsed" desc="Bitmap">
	
	public static void autoSetup(ImageView subject, @Nullable Bitmap content, int nullContentVisibility)
	{
		if (content != null)
		{
			subject.setVisibility(View.VISIBLE);
			subject.setImageBitmap(content);
		}
		else
		{
			subject.setVisibility(nullContentVisibility);
			subject.setImageBitmap(null);
		}
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="URI (i.e Bitmap, Drawable)">
	
	public static void autoSetup(ImageView subject, @Nullable Uri contentUri, int nullContentVisibility)
	{
		if (contentUri != null)
		{
			subject.setImageURI(contentUri);
			
			// Visibility is decided after loading rather than from the Uri alone. A Uri that
			// yields no drawable gets nullContentVisibility, just like a null Uri.
			subject.setVisibility((subject.getDrawable() != null ?
					View.VISIBLE :
					nullContentVisibility));
		}
		else
		{
			subject.setVisibility(nullContentVisibility);
			subject.setImageURI(null);
		}
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Drawable Res ID">
	
	public static void autoSetup(ImageView subject, Context context, @DrawableRes @Nullable Integer drawableResId, int nullContentVisibility)
	{
		if (context == null)
			throw new NullArgumentException("context");
		
		// A null resource id skips the lookup and lands in the Drawable overload's empty branch.
		// The context check runs first, so a null context throws even when the id is null.
		Drawable holder = (drawableResId != null ?
				ContextOps.getDrawableResFrom(context, drawableResId) :
				null);
		
		autoSetup(subject, holder, nullContentVisibility);
	}
	// </editor-fold>
	// </editor-fold>
}
