/*
 * Static bodies for ViewPager2Extensions, reading the pager through self.vp(). They provide first
 * and last page checks against the current item, and a callback that reports the page index once
 * scrolling comes to rest.
 */
package com.misarel.mx.android.uiUtil;

import androidx.viewpager2.widget.ViewPager2;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.PendingTests;

public final class ViewPager2ExtensionDefaults {
    @PendingTests
    public static boolean isOnFirstPage(ViewPager2Extensions self) {
        return self.vp().getCurrentItem() == 0;
    }

    public static void registerOnArrivedOnPageCallback(final ViewPager2Extensions self, final Action1<Integer> action) {
        if (action == null) {
            throw new NullArgumentException("arg");
        }
        self.vp().registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Reporting only on SCROLL_STATE_IDLE fires the action once per settled scroll
                // rather than on every drag or settling step. It also fires when a drag ends back
                // on the same page.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    action.invoke(self.vp().getCurrentItem());
                }
            }
        });
    }

    @PendingTests
    public static boolean isOnLastPage(ViewPager2Extensions self) {
        // With an empty adapter, count minus one is -1, so this is false. A pager without an
        // adapter throws here.
        return self.vp().getCurrentItem() == self.vp().getAdapter().getItemCount() - 1;
    }
}
