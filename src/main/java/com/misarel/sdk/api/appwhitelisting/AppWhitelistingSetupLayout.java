/*
 * A frame layout for the app-whitelisting setup screen that binds two child views, the OEM
 * settings button and the skip button, from its styleable attributes during initialization and
 * exposes them through getters.
 */
package com.misarel.sdk.api.appwhitelisting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.misarel.mx.android.uiUtil.AttrViewRef;
import com.misarel.mx.android.uiUtil.StyledLayoutBase;
import com.misarel.sdk.api.R;

public final class AppWhitelistingSetupLayout extends StyledLayoutBase.FrameLayoutImpl
{
    private AttrViewRef<View> showOemSpecificSettingsButton;
    private AttrViewRef<View> skipButton;

    public AppWhitelistingSetupLayout(Context context)
    {
        super(context);
    }

    public AppWhitelistingSetupLayout(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AppWhitelistingSetupLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs only from onStyleableAttrInit; until then both fields are null and the getters throw
     * NullPointerException.
     */
    private void bindViews(AttrViewRef.StyleableAttrInitializer ai)
    {
        showOemSpecificSettingsButton = ai.getViewRef(R.styleable.AppWhitelistingSetupLayout_showOemSpecificSettingsButton);
        skipButton = ai.getViewRef(R.styleable.AppWhitelistingSetupLayout_skipButton);
    }

    public View getOemSpecificSettingsButton()
    {
        return showOemSpecificSettingsButton.value();
    }

    public View getSkipButton()
    {
        return skipButton.value();
    }

    @Override
    protected void onStyleableAttrInit(StyledLayoutBase.StyleableInitializer si)
    {
        // The lambda defers binding until the initializer supplies attribute access for the
        // AppWhitelistingSetupLayout styleable set.
        si.initStyleable(R.styleable.AppWhitelistingSetupLayout, ai -> bindViews(ai));
    }
}
