/*
 * Views a native ad layout exposes: background image, header and body text, and a hook for
 * unobstructed content bounds.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.lockscreen.core.content.layout.IAdLayout;

public interface IGenericNativeAdLayout extends IAdLayout {
    void adaptToUnobstructedContentBounds(Rect unobstructedContentBounds);

    ImageView getBackgroundImageView();

    TextView getBodyTextView();

    TextView getHeaderTextView();
}
