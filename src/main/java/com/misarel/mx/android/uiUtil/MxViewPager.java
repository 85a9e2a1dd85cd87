/*
 * ViewPager typed on its adapter class: __getAdapter and __setAdapter take and return
 * TPagerAdapter, while the inherited getAdapter and setAdapter route through them. vp returns the
 * pager itself for ViewPagerExtensions.
 */
package com.misarel.mx.android.uiUtil;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public abstract class MxViewPager<TPagerAdapter extends PagerAdapter>
    extends ViewPager
    implements ViewPagerExtensions
{
    // region ::[PUBLIC GETTERS]
    @Override public final ViewPager vp() {
        return this;
    }
    // endregion

    // region ::[PUBLIC METHODS, OVERRIDE]
    public final TPagerAdapter __getAdapter() {
        // The cast is unchecked, so through erasure a mismatched adapter only fails where the
        // caller uses the result.
        return (TPagerAdapter)super.getAdapter();
    }

    public final void __setAdapter(@Nullable TPagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Deprecated
    @Override
    public final PagerAdapter getAdapter() {
        return __getAdapter();
    }

    @Deprecated
    @Override
    public final void setAdapter(@Nullable PagerAdapter adapter) {
        // Through erasure this cast does not check the type, so an adapter of another class is
        // still set.
        __setAdapter((TPagerAdapter)adapter);
    }
    // endregion

    // region ::[CTOR]
    public MxViewPager(@NonNull Context context) {
        super(context);
    }

    public MxViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    // endregion

}
