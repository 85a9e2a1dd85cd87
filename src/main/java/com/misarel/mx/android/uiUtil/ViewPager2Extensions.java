package com.misarel.mx.android.uiUtil;

import androidx.viewpager2.widget.ViewPager2;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.markerAnnotations.PendingTests;

public interface ViewPager2Extensions
{
    ViewPager2 vp();

    @PendingTests
    boolean isOnFirstPage();

    @PendingTests
    boolean isOnLastPage();

    /**
     * The callback gets the current page index once scrolling settles.
     */
    void registerOnArrivedOnPageCallback(Action1<Integer> action);
}
