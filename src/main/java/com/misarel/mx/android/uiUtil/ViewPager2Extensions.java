/*
 * A mixin for ViewPager2 holders: vp() supplies the pager, and the default methods forward to
 * ViewPager2ExtensionDefaults with the implementer.
 */
package com.misarel.mx.android.uiUtil;

import androidx.viewpager2.widget.ViewPager2;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.markerAnnotations.PendingTests;

public interface ViewPager2Extensions
{
    ViewPager2 vp();

    @PendingTests
    default boolean isOnFirstPage()
    {
        return ViewPager2ExtensionDefaults.isOnFirstPage(this);
    }

    @PendingTests
    default boolean isOnLastPage()
    {
        return ViewPager2ExtensionDefaults.isOnLastPage(this);
    }

    /**
     * The callback takes an Integer argument, as Action1<Integer> declares.
     */
    default void registerOnArrivedOnPageCallback(Action1<Integer> action)
    {
        ViewPager2ExtensionDefaults.registerOnArrivedOnPageCallback(this, action);
    }
}
