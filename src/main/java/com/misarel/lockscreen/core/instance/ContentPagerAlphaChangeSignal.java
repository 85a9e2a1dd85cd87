/*
 * A bus signal carrying a content pager page view and its new alpha, marked
 * @HideInEventBusLogging.
 */
package com.misarel.lockscreen.core.instance;

import android.view.View;

import com.misarel.mx.java.eventBusUtil.HideInEventBusLogging;

@HideInEventBusLogging
public final class ContentPagerAlphaChangeSignal
extends LockScreenSignal
{
    public final View associatedPageView;
    public final float newAlphaValue;

    public ContentPagerAlphaChangeSignal(View associatedPageView, float newAlphaValue)
    {
        this.associatedPageView = associatedPageView;
        this.newAlphaValue = newAlphaValue;
    }
}
