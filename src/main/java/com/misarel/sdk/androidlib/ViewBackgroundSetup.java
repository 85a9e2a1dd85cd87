/*
 * Describes a view background as one of three kinds: a literal color, a color resource, or a
 * drawable resource. Each factory passes a matching initializer to the private constructor, and
 * that initializer sets type plus the one field for that kind. applyTo later switches on type to
 * call the right View setter. The fields are package-private so the initializer classes in this
 * package can write them.
 */
package com.misarel.sdk.androidlib;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.exceptions.ImplementationErrorException;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.interfaces.Initializer;

public final class ViewBackgroundSetup {

    public static ViewBackgroundSetup fromColorResId(@ColorRes int resId) {
        return new ViewBackgroundSetup(new ColorResInitializer(resId));
    }

    public static ViewBackgroundSetup fromColorValue(@ColorInt int value) {
        return new ViewBackgroundSetup(new ColorValueInitializer(value));
    }

    public static ViewBackgroundSetup fromDrawableResId(@DrawableRes int resId) {
        return new ViewBackgroundSetup(new DrawableResInitializer(resId));
    }

    public void applyTo(View subj) {
        // type stays null only if an initializer never set it.
        if (type == null) throw new ImplementationErrorException("type == null");

        switch (type) {
            case COLOR_VALUE:
                // colorValue is unboxed here; it is non-null because COLOR_VALUE is only set
                // together with it.
                subj.setBackgroundColor(colorValue);
                break;
            case COLOR_RES_ID:
                // The resource is resolved at apply time through the view's context, so the result
                // follows that context's resources and theme.
                subj.setBackgroundColor(
                        ContextOps.getColorResFrom(
                                subj.getContext(),
                                colorResId
                        )
                );
                break;
            case DRAWABLE_RES_ID:
                subj.setBackgroundResource(drawableResId);
                break;
            default:
                throw new NotImplementedException(type);
        }
    }

    /**
     * All state comes from the initializer; nothing else assigns these fields.
     */
    private ViewBackgroundSetup(Initializer<ViewBackgroundSetup> initializer) {
        initializer.initialize(this);
    }

    Type type;

    @ColorInt
    Integer colorValue;

    @ColorRes
    Integer colorResId;

    @DrawableRes
    Integer drawableResId;

    enum Type {
        COLOR_VALUE,
        COLOR_RES_ID,
        DRAWABLE_RES_ID
    }
}
