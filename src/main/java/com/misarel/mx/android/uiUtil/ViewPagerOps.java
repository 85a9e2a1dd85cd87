/*
 * Bounds-checked page changes for ViewPager and ViewPager2, plus reflective replacement of a
 * ViewPager's scroller. The try methods throw for a null pager or a missing adapter. For a target
 * index outside the adapter they return false and leave the pager unchanged. Each shift method
 * adds its delta to the current item and routes through the matching set method, so both share one
 * range check.
 */
package com.misarel.mx.android.uiUtil;

import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.ArgumentStateException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.PendingTests;
import com.misarel.mx.java.reflectionUtil.FieldOps;

public final class ViewPagerOps {
    private ViewPagerOps() {}

    public static boolean trySetCurrentItem(ViewPager subject, int iDesiredItem, boolean smoothScroll) {
        if (subject == null) {
            throw new NullArgumentException("subject");
        }

        final PagerAdapter adapter = subject.getAdapter();
        if (adapter == null) {
            throw new ArgumentStateException("Provided ViewPager is missing a PagerAdapter.");
        }

        if (iDesiredItem < 0) { return false; }

        // Valid indices run from 0 to count minus one. With count 5, a target of 5 returns false
        // without moving the pager.
        if (iDesiredItem >= adapter.getCount()) {
            return false;
        }

        subject.setCurrentItem(iDesiredItem, smoothScroll);
        return true;
    }

    public static boolean tryShiftCurrentItem(ViewPager subject, int indexDelta, boolean smoothScroll) {
        if (subject == null) {
            throw new NullArgumentException("subject");
        }

        final PagerAdapter adapter = subject.getAdapter();
        if (adapter == null) {
            throw new ArgumentStateException("Provided ViewPager is missing a PagerAdapter.");
        }

        // With no pages every target is out of range, so false is returned before the current item
        // is read.
        if (adapter.getCount() == 0) {
            return false;
        }

        // Example: with current item 2, a delta of -3 gives -1, which fails the lower bound and
        // returns false. A delta of +1 gives 3, which is accepted when the adapter has at least 4
        // items.
        return trySetCurrentItem(subject, subject.getCurrentItem() + indexDelta, smoothScroll);
    }

    @PendingTests
    public static boolean trySetCurrentItem(ViewPager2 subject, int iDesiredItem, boolean smoothScroll) {
        if (subject == null) {
            throw new NullArgumentException("subject");
        }

        final RecyclerView.Adapter adapter = subject.getAdapter();
        if (adapter == null) {
            throw new ArgumentStateException("Provided ViewPager is missing a PagerAdapter.");
        }

        if (iDesiredItem < 0) { return false; }

        // Same bounds as the ViewPager version, using getItemCount of the RecyclerView adapter.
        if (iDesiredItem >= adapter.getItemCount()) {
            return false;
        }

        subject.setCurrentItem(iDesiredItem, smoothScroll);
        return true;
    }

    @PendingTests
    public static boolean tryShiftCurrentItem(ViewPager2 subject, int indexDelta, boolean smoothScroll) {
        if (subject == null) {
            throw new NullArgumentException("subject");
        }

        final RecyclerView.Adapter adapter = subject.getAdapter();
        if (adapter == null) {
            throw new ArgumentStateException("Provided ViewPager is missing a PagerAdapter.");
        }

        if (adapter.getItemCount() == 0) {
            return false;
        }

        // Example: with current item 0 and delta -1, the target -1 is rejected and false is
        // returned.
        return trySetCurrentItem(subject, subject.getCurrentItem() + indexDelta, smoothScroll);
    }

    public final static class Reflection {
        private Reflection() {}

        public static void setScrollerOf(ViewPager subject, @NonNull Scroller scroller, @Nullable Action1<Exception> exceptionHandler) {
            if (scroller == null) {
                throw new NullArgumentException("scroller");
            }
            // Assigns the mScroller field declared on ViewPager through FieldOps, passing the
            // optional exceptionHandler along. Only scroller is null-checked here, not subject.
            FieldOps.setValueOf(ViewPager.class, subject, "mScroller", scroller, exceptionHandler);
        }
    }
}
