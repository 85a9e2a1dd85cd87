/*
 * Interface for types that expose a ViewPager through vp(). Its default methods give first and
 * last page checks and an on-arrival callback, with the same logic as ViewPagerExtensionDefaults
 * written inline.
 */
package com.misarel.mx.android.uiUtil;

import androidx.viewpager.widget.ViewPager;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.PendingTests;

public interface ViewPagerExtensions {
    ViewPager vp();

    @PendingTests
    default boolean isOnLastPage() {
        // An empty adapter compares against -1 and yields false. A pager with no adapter throws on
        // getCount.
        return vp().getCurrentItem() == vp().getAdapter().getCount() - 1;
    }
    @PendingTests
    default boolean isOnFirstPage() {
        return vp().getCurrentItem() == 0;
    }

    default void addOnArrivedOnPageCallback(final Action1<Integer> action) {
        if (action == null) {
            throw new NullArgumentException("arg");
        }
        vp().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // The action fires when the pager goes idle, with the item read from vp() at
                    // that moment, so a drag that snaps back reports the unchanged page.
                    action.invoke(vp().getCurrentItem());
                }
            }
        });
    }
}
