/*
 * Runs a swipeable tutorial of three slide layouts in a ViewPager, with a row of dots marking the
 * current slide. Selecting a page redraws the dots, records the position and relabels the main
 * button, which advances one page or, on the last page, ends the tutorial. Ending and skipping
 * both close the APM span before asking the host to show the next form fragment.
 */
package com.misarel.onboarding.core.engine.views.tutorials;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.misarel.mx.java.ImmutableList;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.onboarding.core.R;
import com.misarel.onboarding.core.engine.OnboardingActivity;
import com.misarel.onboarding.core.engine.models._UserProfileEditSegmentFragment;
import com.misarel.onboarding.core.engine.utils.IntroSliderPageAdapter;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.user.api.UserProfileClone;

public class IntroSliderFragment extends _UserProfileEditSegmentFragment {

    /**
     * Its size sets the number of dots and identifies the last page; the order is the slide order.
     */
    private static final ImmutableList<Integer> layoutIDs = ImmutableList.fromVarArgs(
            R.layout.example_intro_slider_1,
            R.layout.example_intro_slider_2,
            R.layout.example_intro_slider_3);

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    /**
     * Current page, starting at 0 to match the pager's first page; only onPageSelected updates it.
     */
    private int viewPosition = 0;

    private void addBottomDots(int currentPage) {
        TextView[] dots = new TextView[layoutIDs.size()];

        // Colors are picked by page index, so both arrays need at least as many entries as there
        // are slides.
        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        // Clears the previous dots so each call rebuilds exactly one per slide.
        dotsLayout.removeAllViews();

        for (int i=0; i < dots.length; i++) {
            dots[i] = new TextView(getContext());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            // Example: on page 1 every dot takes colorsInactive[1], then dot 1 is recolored with
            // colorsActive[1].
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // Guards against indexing an empty array when the list has no layouts.
        if (dots.length > 0) {
            dots[currentPage].setTextColor(colorsActive[currentPage]);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createFragmentSession("IntroSlider Entered");
        View rootView = inflater.inflate(R.layout.fragment_intro_slider, container, false);
        viewPager = rootView.findViewById(R.id.viewPager);
        dotsLayout = (LinearLayout) rootView.findViewById(R.id.layoutDots);
        Button startButton = (Button) rootView.findViewById(R.id.getStartedButton);

        // Drawn by hand because the pager does not report its initial page through onPageSelected.
        addBottomDots(0);

        viewPager.setAdapter(new IntroSliderPageAdapter(getContext(), layoutIDs));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                addBottomDots(position);
                viewPosition = position;
                // With three slides only position 2 gets the sdk_i_get_it label; earlier positions
                // show sdk_next.
                startButton.setText(viewPosition == layoutIDs.size() - 1 ? MisarelSdkDefaults.getApplication().getContext().getString(R.string.sdk_i_get_it) : MisarelSdkDefaults.getApplication().getContext().getString(R.string.sdk_next));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPosition == layoutIDs.size() - 1) {
                    addTagToSpan(ApmTag.MESSAGE, "End of Tutorial");
                    closeSpan();
                    ((OnboardingActivity)getHostActivity()).selectNextFormFragment();
                } else {
                    addTagToSpan(ApmTag.MESSAGE, "Next tutorial clicked");
                    // viewPosition is not changed here; setCurrentItem triggers onPageSelected,
                    // which updates it together with the dots and the label.
                    viewPager.setCurrentItem(viewPosition + 1);
                }
            }
        });
        rootView.findViewById(R.id.skip_onboarding_tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTagToSpan(ApmTag.MESSAGE, "Skip Tutorial clicked");
                closeSpan();
                ((OnboardingActivity)getHostActivity()).selectNextFormFragment();
            }
        });
        return rootView;
    }

    /**
     * The tutorial holds no profile data, so reading and writing state do nothing.
     */
    @Override
    protected void readStateFrom(UserProfileClone userProfile) {

    }

    @Override
    protected void writeStateTo(UserProfileClone userProfileClone) {

    }

    @Override
    protected boolean areFieldContentsValid() {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
