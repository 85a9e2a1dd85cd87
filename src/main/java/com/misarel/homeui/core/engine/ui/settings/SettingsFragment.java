/*
 * Shows the settings menu in HomeContainerActivity. onCreate opens an APM session for the visit,
 * and onPause closes the span. onCreateView binds each entry through bind, so a click first tags
 * the span with its UserAction and then runs its action. Entries start onboarding sections, switch
 * HomeContainerActivity to another FragmentId by ordinal, or open the configured FAQ and terms
 * URLs in a viewer.
 */
package com.misarel.homeui.core.engine.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.misarel.homeui.core.R;
import com.misarel.homeui.core.engine.ui.HomeContainerActivity;
import com.misarel.homeui.core.engine.ui.HomeContainerActivity.FragmentId;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.UserAction;
import com.misarel.onboarding.api.OnboardingService;
import com.misarel.sdk.api.Sdk;

/**
 * Settings menu: each entry opens a settings page, an onboarding section or a link.
 */
public class SettingsFragment extends Fragment {

    /**
     * Set in onCreate, which runs before onCreateView, so the toolbar and click lambdas can use
     * it.
     */
    private HomeContainerActivity activity;

    /**
     * Tagging comes before onClick, so the action is recorded even if the navigation then throws.
     */
    private void bind(View view, int id, UserAction action, Runnable onClick) {
        view.findViewById(id).setOnClickListener(v -> {
            activity.addTagToSpan(ApmTag.USER_ACTION, action.name());
            onClick.run();
        });
    }

    private void openLink(String url) {
        // ACTION_VIEW lets the system pick an app for the URL; startActivity throws
        // ActivityNotFoundException if no app can handle it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (HomeContainerActivity) getActivity();
        activity.createFragmentSession("Settings Page Created");
        activity.addTagToSpan(ApmTag.USER_ACTION, UserAction.VISIT_SETTINGS_PAGE.name());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        Toolbar toolbar = view.findViewById(R.id.sdk_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_nav_arrow_back);
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());

        // Fetched once per created view and captured by both onboarding entries.
        OnboardingService onboarding = Sdk.service(OnboardingService.class);
        bind(view, R.id.settingsAccount, UserAction.CLICK_ACCOUNT,
                () -> onboarding.startOnboardingSection(activity, OnboardingService.ONBOARDING_EDIT_USER_PROFILE));
        bind(view, R.id.settingsInterests, UserAction.CLICK_INTERESTS,
                () -> onboarding.startOnboardingSection(activity, OnboardingService.ONBOARDING_INTERESTS));
        bind(view, R.id.settingsTravel, UserAction.CLICK_TRAVEL_SETTINGS,
                () -> activity.startFragment(FragmentId.TRAVEL_SETTINGS.ordinal()));
        bind(view, R.id.settingsOptimize, UserAction.CLICK_OPTIMIZE_SETTINGS,
                () -> activity.startFragment(FragmentId.OPTIMIZE_LOCK_SCREEN.ordinal()));
        bind(view, R.id.settingsTutorial, UserAction.CLICK_TUTORIAL,
                () -> activity.startFragment(FragmentId.APP_TUTORIAL.ordinal()));
        // The URLs are read at click time from the activity's configuration, so they reflect the
        // values set through HomeUiConfigurationImpl at that moment.
        bind(view, R.id.settingsFaq, UserAction.CLICK_FAQ,
                () -> openLink(activity.getConfigurations().getFaqUrl()));
        bind(view, R.id.settingsAbout, UserAction.CLICK_ABOUT,
                () -> openLink(activity.getConfigurations().getTermsAndConditionsUrl()));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.closeSpan();
    }
}
