/*
 * A bus signal carrying the content view pager's new scroll state, which may be null.
 */
package com.misarel.lockscreen.core.instance;

import com.misarel.mx.android.uiUtil.ViewPagerScrollState;

public final class ContentViewPagerScrollStateChangeSignal
extends LockScreenSignal
{
    public final ViewPagerScrollState newScrollState;

    public ContentViewPagerScrollStateChangeSignal(ViewPagerScrollState newScrollState)
    {
        this.newScrollState = newScrollState;
    }
}
