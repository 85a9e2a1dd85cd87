/*
 * A layout for simple image ads that exposes the ImageView used to show the ad's main image. The
 * view reference is bound from the SimpleImageAdLayout styleable attribute while the base class
 * runs its styleable initialisation. getMainImageView therefore depends on that initialisation
 * having already run.
 */
package com.misarel.lockscreen.core.content.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.content.layout.AdLayout;
import com.misarel.mx.android.uiUtil.AttrViewRef;
import com.misarel.mx.android.uiUtil.StyledLayoutBase;

public class SimpleImageAdLayout extends AdLayout {

    /**
     * Stays null until bindViewRefs runs inside onStyleableAttrInit.
     */
    private AttrViewRef<ImageView> mainImageView;

    public SimpleImageAdLayout(Context context) {
        super(context);
    }

    private void bindViewRefs(AttrViewRef.StyleableAttrInitializer attrInitializer) {
        mainImageView = attrInitializer.getViewRef(R.styleable.SimpleImageAdLayout_mainImageView);
    }

    /**
     * Resolves through the reference bound from the SimpleImageAdLayout_mainImageView attribute.
     * If it is called before styleable initialisation, the field is still null and this throws.
     */
    public final ImageView getMainImageView() {
        return mainImageView.value();
    }

    public SimpleImageAdLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleImageAdLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @CallSuper
    @Override
    protected /*override*/ void onStyleableAttrInit(StyledLayoutBase.StyleableInitializer styleableInitializer) {
        super.onStyleableAttrInit(styleableInitializer);

        // The base initialisation runs first, and only then does this layout bind its own view
        // reference through the initializer callback.
        styleableInitializer.initStyleable(R.styleable.SimpleImageAdLayout, attributeInitializer -> bindViewRefs(attributeInitializer));
    }
}
