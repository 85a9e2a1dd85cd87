/*
 * Supplies the pages of an intro slider ViewPager by inflating one layout resource per position.
 * Each constructor stores the ids in one of two fields and leaves the other null, and
 * instantiateItem reads from whichever is set. The page count comes from IntroSliderPagerEnum, not
 * from the list of ids.
 */
package com.misarel.onboarding.core.engine.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IReadableList;
import com.misarel.onboarding.core.engine.models.IntroSliderPagerEnum;

import java.util.List;

public class IntroSliderPageAdapter extends PagerAdapter
{
    private final IReadableList<Integer> layoutIDs;
    private final List<Integer> layoutIds;
    private Context mContext;

    public IntroSliderPageAdapter(Context context, IReadableList<Integer> layoutIDs)
    {
        mContext = context;

        if (layoutIDs == null)
        {
            throw new NullArgumentException("layoutIDs");

        }

        this.layoutIDs = layoutIDs;
        this.layoutIds = null;
    }

    public IntroSliderPageAdapter(Context context, List<Integer> layoutIDs)
    {
        mContext = context;

        if (layoutIDs == null)
        {
            throw new NullArgumentException("layoutIDs");

        }

        this.layoutIds = layoutIDs;
        this.layoutIDs = null;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position)
    {
        // Indexing the enum means position must stay below its constant count. The id list also
        // needs at least that many entries.
        IntroSliderPagerEnum pagerEnum = IntroSliderPagerEnum.values()[position];

        LayoutInflater inflater = LayoutInflater.from(mContext);

        // The layout is inflated without attaching so the root can be added here and removed in
        // destroyItem. The layout root must be a ViewGroup for this cast to succeed.
        ViewGroup viewGroup = (ViewGroup) inflater
                .inflate(
                layoutIds != null ? layoutIds.get(position) : layoutIDs.get(position), collection, false);

        collection.addView(viewGroup);

        return viewGroup;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view)
    {
        collection.removeView((View) view);
    }

    @Override
    public int getCount()
    {
        return IntroSliderPagerEnum.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // The identity test works because instantiateItem returns the inflated view itself as the
        // page key.
        return view == object;
    }
}
