/*
 * Reads a view's styleable XML attributes and lets a handler pull values from them. It also
 * provides AttrViewRef, a lazy reference to a view whose id was given as an attribute. initFrom
 * obtains the TypedArray and exposes it through a temporary StyleableAttrInitializer. It recycles
 * the array once the handler returns. An AttrViewRef reads its resource id while the array is
 * still valid, but only looks up the view under the root the first time value() is called. This
 * lets the referenced view be inflated after attribute parsing.
 */
package com.misarel.mx.android.uiUtil;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleableRes;

import com.misarel.mx.android.TypedArrayOps;
import com.misarel.mx.java.RefOps;
import com.misarel.mx.java.elements.extension.IReadableRef;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IHasId;

public final class AttrViewRef<T extends View>
        implements IReadableRef<T> {

    /**
     * The null checks on rootView and initHandler run before the attrs check, so bad arguments are
     * reported even when there are no attributes.
     */
    public static void initFrom(@NonNull final View rootView,
                                @Nullable final AttributeSet attrs,
                                @NonNull final int[] styleableResIds,
                                @AttrRes @Nullable final Integer defStyleAttr,
                                @NonNull final StyleableAttrInitHandler initHandler) {

        if (rootView == null) {
            throw new NullArgumentException("rootView");
        }
        if (initHandler == null) {
            throw new NullArgumentException("initHandler");
        }

        // With no AttributeSet the handler is never invoked, so code that relies on it for
        // defaults must set them elsewhere.
        if (attrs == null) {
            return;
        }

        final View rootViewRef = rootView;
        // A null defStyleAttr becomes 0, which means no default style attribute; the default style
        // resource is also always 0.
        final int actualDefStyleAttr = RefOps.yieldIfNotNull(defStyleAttr, 0);
        final TypedArray styledAttrs = rootView.getContext().getTheme().obtainStyledAttributes(
                attrs,
                styleableResIds,
                actualDefStyleAttr,
                0);

        // The initializer wraps the TypedArray, which is recycled right after invoke returns. It
        // must not be kept or called after the handler finishes.
        initHandler.invoke(new StyleableAttrInitializer() {
            @Override
            public Drawable getDrawable(final int styleableAttr) {
                return styledAttrs.getDrawable(styleableAttr);
            }

            @Override
            public <T extends View> AttrViewRef<T> getViewRef(@StyleableRes final int styleableAttr) {
                // The resource id is read from the attributes immediately in the constructor, so
                // the returned reference stays usable after the array is recycled.
                return new AttrViewRef<>(rootViewRef, styledAttrs, styleableAttr);
            }

            @Override
            @Nullable
            public Integer getInteger(@StyleableRes int styleableAttr) {
                return TypedArrayOps.tryGetInteger(styledAttrs, styleableAttr);
            }

            @Nullable
            public Integer getResourceId(int styleableAttr) {
                return TypedArrayOps.tryGetResourceId(styledAttrs, styleableAttr);
            }
        });

        styledAttrs.recycle();
    }

    /**
     * Cached lookup result, valid once hasAssignedViewRef is true, which may legitimately be null.
     */
    private T viewRef;
    private boolean hasAssignedViewRef;
    @Nullable
    private final Integer associatedResId;
    /**
     * Root to search under, held only when an id was found and released after the first lookup.
     */
    private View srcView;

    public AttrViewRef(final View rootView,
                       final TypedArray styledAttrs,
                       @StyleableRes final int styleableAttr) {
        this.associatedResId = TypedArrayOps.tryGetResourceId(styledAttrs, styleableAttr);
        // Without an id no root is kept, and value() will return null.
        this.srcView = this.associatedResId == null ? null : rootView;
    }

    public interface StyleableAttrInitHandler {
        void invoke(@NonNull final StyleableAttrInitializer initializer);
    }

    public interface StyleableAttrInitializer {
        Drawable getDrawable(@StyleableRes int styleableAttr);

        @LayoutRes
        @Nullable
        default Integer getLayoutResId(@StyleableRes int styleableAttr) {
            return getResourceId(styleableAttr);
        }

        <T extends View> AttrViewRef<T> getViewRef(@StyleableRes int styleableAttr);

        @Nullable
        Integer getInteger(@StyleableRes int styleableAttr);

        @Nullable
        Integer getResourceId(@StyleableRes int styleableAttr);

        // Resolves the enum constant whose id equals the attribute's integer value.
        @Nullable
        default <T extends Enum<T> & IHasId> T getEnum(@NonNull Class<T> enumType,
                                                       @StyleableRes int styleableAttr) {
            // Returns null both when the attribute is absent and when no constant's id matches the
            // integer value.
            final Integer id = getInteger(styleableAttr);
            if (id == null) {
                return null;
            }
            for (final T constant : enumType.getEnumConstants()) {
                if (constant.getId() == id) {
                    return constant;
                }
            }
            return null;
        }
    }

    /**
     * The lookup happens once. If value() is first called before the target view exists under the
     * root, the null result is cached and returned from then on.
     */
    @Override
    public T value() {
        if (!hasAssignedViewRef) {
            hasAssignedViewRef = true;

            if (associatedResId != null) {
                viewRef = srcView.findViewById(associatedResId);
                srcView = null;
            }
        }
        return viewRef;
    }
}
