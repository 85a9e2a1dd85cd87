/*
 * Static bodies for ViewPagerExtensions, reading the pager through self.vp(). They provide first
 * and last page checks against the current item, and a listener that passes the page index to an
 * action whenever scrolling becomes idle.
 */
package com.misarel.mx.android.uiUtil;

import androidx.viewpager.widget.ViewPager;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.PendingTests;

public final class ViewPagerExtensionDefaults {
    @PendingTests
    public static boolean isOnFirstPage(ViewPagerExtensions self) {
        return self.vp().getCurrentItem() == 0;
    }

    @PendingTests
    public static boolean isOnLastPage(final ViewPagerExtensions self) {
        // An empty adapter gives count minus one of -1, so this is false. A missing adapter makes
        // getAdapter().getCount() throw.
        return self.vp().getCurrentItem() == self.vp().getAdapter().getCount() - 1;
    }

    public static void addOnArrivedOnPageCallback(final ViewPagerExtensions self, final Action1<Integer> action) {
        if (action == null) {
            throw new NullArgumentException("arg");
        }
        self.vp().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // The action runs once per settle, including a drag that returns to the same page.
                // The item is read from vp() at that moment.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    action.invoke(self.vp().getCurrentItem());
                }
            }
        });
    }
}
