/*
 * Reports the pager's current page to a single-argument action each time scrolling comes to rest.
 */
package com.misarel.mx.android.uiUtil;

import androidx.viewpager2.widget.ViewPager2;

import com.misarel.mx.java.elements.primitive.Action1;

/**
 * Implements {@link ViewPager2Extensions#registerOnArrivedOnPageCallback(Action1)}.
 */
class ArrivedOnPageCallback extends ViewPager2.OnPageChangeCallback {
    final ViewPager2Extensions owner;
    final Action1 callback;

    ArrivedOnPageCallback(final ViewPager2Extensions owner, final Action1 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

        // Firing only on idle reports each arrival once, not every intermediate scroll frame.
        if (state == ViewPager2.SCROLL_STATE_IDLE) {

            // The index comes from the owner's pager at that moment, boxed and passed through the
            // raw Action1.
            this.callback.invoke(this.owner.vp().getCurrentItem());
        }
    }
}
