/*
 * Shows the first onboarding page: a swipeable intro slider with dot indicators, a start button
 * and a terms link. onViewCreated opens an APM span, then reads the onboarding configuration from
 * the hosting OnboardingActivity. That configuration supplies the pager's tutorial layouts and the
 * terms URL, which is used by both the consent dialog and the link. A start click first checks
 * reportFailedSdkInitialization on the activity and, only if that returns true, shows the consent
 * dialog. A given consent is stored in the SDK configuration before the activity moves on to the
 * next form fragment.
 */
package com.misarel.onboarding.core.engine.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misarel.mx.java.ImmutableList;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.UserAction;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.onboarding.api.OnboardingProperties;
import com.misarel.onboarding.core.R;
import com.misarel.onboarding.core.engine.OnboardingActivity;
import com.misarel.onboarding.core.engine.models._UserProfileEditSegmentFragment;
import com.misarel.onboarding.core.engine.utils.IntroSliderPageAdapter;
import com.misarel.onboarding.core.engine.utils.UserConsentRequestDialog;
import com.misarel.onboarding.core.services.OnboardingConfigurationImpl;
import com.misarel.sdk.androidlib.util.PreventDoubleClickListener;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.user.api.UserConsentType;
import com.misarel.user.api.UserProfileClone;

import java.util.List;

public class LandingPageFragment extends _UserProfileEditSegmentFragment {
    /**
     * Three bundled slider layouts, static and so shared by every instance; the pager below is
     * filled from configuration.getTutorialLayouts() instead.
     */
    private static ImmutableList<Integer> layoutIDs = ImmutableList.fromVarArgs(

            R.layout.example_intro_slider_1,
            R.layout.example_intro_slider_2,
            R.layout.example_intro_slider_3
    );
    /**
     * Index of the currently selected pager page, kept in step by onPageSelected; 0 matches the
     * page a new ViewPager opens on.
     */
    private int viewPosition = 0;

    private Button registerButton;
    /**
     * Set in onViewCreated from the host activity and read later by both click listeners, so it is
     * null until the view exists.
     */
    private OnboardingConfigurationImpl configuration;

    /**
     * Both profile hooks are empty because this page edits no profile fields.
     */
    @Override
    protected void readStateFrom(final UserProfileClone inProfile) {
    }

    @Override
    protected void writeStateTo(final UserProfileClone outProfile) {

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(
            final LayoutInflater    aInflater,
            final ViewGroup         aContainer,
            final Bundle            aSavedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return aInflater.inflate(R.layout.fragment_landing_page, aContainer, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The session is created before any tagging, so the tag on the next line and the tags from
        // later clicks go to this span.
        createFragmentSession("Landing Page Created");
        addTagToSpan(ApmTag.USER_ACTION, UserAction.VISIT_LANDING_PAGE.name());
            // The cast requires the host to be an OnboardingActivity; any other host throws
            // ClassCastException here.
            configuration = ((OnboardingActivity)this.getActivity()).getOnboardingConfigurations();
            ViewPager viewPager = view.findViewById(R.id.viewPager);
            TabLayout tabLayoutDots = view.findViewById(R.id.tabDots);
            // With autoRefresh true the dots follow the pager's adapter, so they are built when
            // setAdapter runs below even though the adapter is attached later.
            tabLayoutDots.setupWithViewPager(viewPager, true);
            registerButton = view.findViewById(R.id.start_button);


            List<Integer> tutorialLaouts = configuration.getTutorialLayouts();
            IntroSliderPageAdapter introSliderPageAdapter = new IntroSliderPageAdapter(getContext(), tutorialLaouts);


            viewPager.setAdapter(introSliderPageAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Only selection is tracked; the scroll callbacks are left as no-ops.
                    viewPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            registerButton.setOnClickListener(new PreventDoubleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    addTagToSpan(ApmTag.USER_ACTION, UserAction.CLICK_LANDING_PAGE_START.name());
                    // A false result closes the span as failed and returns, so no dialog is shown
                    // and the flow does not advance.
                    if (!((OnboardingActivity)LandingPageFragment.this.getActivity()).reportFailedSdkInitialization()) {
                        LandingPageFragment.this.closeSpanOnFailure("Report Failed Sdk Initialization");
                        return;
                    }

                    addTagToSpan(ApmTag.MESSAGE, "Show User Consent Request Dialog");
                    // The span is closed before the dialog opens, so the user's consent choice is
                    // not recorded in it.
                    closeSpan();

                    UserConsentRequestDialog.showFor(getActivity(), UserConsentRequestDialog.Mode.ASK_ALL, new Action1<UserConsentType>() {
                        @Override
                        public void invoke(UserConsentType givenConsent) {
                            // The consent is stored under PENDING_USER_CONSENT_CHANGE before
                            // selectNextFormFragment runs, so the value is already set when the
                            // next page is selected.
                            Sdk.conf().setProperty(OnboardingProperties.PENDING_USER_CONSENT_CHANGE, givenConsent);
                            ((OnboardingActivity)LandingPageFragment.this.getActivity()).selectNextFormFragment();
                        }
                    }, configuration.getTermsAndConditionsUrl());

                }
            });

            TextView eula_text = (TextView) view.findViewById(R.id.eula_text);
            // The string resource holds markup, so Html.fromHtml turns it into styled text; it is
            // read through the SDK environment's context rather than the fragment's.
            eula_text.setText(Html.fromHtml(MisarelSdkDefaults.getEnvironment().getContext().getString(R.string.sdk_registration_screen_eula_button_text)));
            eula_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addTagToSpan(ApmTag.MESSAGE, "Privacy and Policy clicked");
                    Log.d("ApmDebug", "Privacy & Policy clicked");
                    Intent openWebsite = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(configuration.getTermsAndConditionsUrl()));
                    // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
                    openWebsite.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(openWebsite);
                }
            });


    }

    @Override
    protected boolean areFieldContentsValid() {
        // Returns false in every case.
        return false;
    }
}
