/*
 * Builds the home tab inside TabContainerActivity. onViewCreated wires the settings and
 * transactions buttons, fills a horizontal card list from createCards, and routes card taps
 * through onCardClick to other services or to pages of HomeContainerActivity. While
 * HOME_TUTORIAL_OVERLAY is true, a tooltip tutorial starts after layout and uses the configure
 * methods here to anchor its steps; finishing it clears the flag. onResume opens an APM fragment
 * session and onPause closes the span, so tags added by clicks land in the current visit's span.
 */
package com.misarel.homeui.core.engine.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.homeui.api.HomeUiConfiguration;
import com.misarel.homeui.api.HomeUiProperties;
import com.misarel.homeui.core.R;
import com.misarel.homeui.core.engine.HomeUiModule;
import com.misarel.homeui.core.engine.ui.HomeContainerActivity;
import com.misarel.homeui.core.engine.ui.TabContainerActivity;
import com.misarel.homeui.core.engine.ui.home.adapter.ListItem;
import com.misarel.homeui.core.engine.ui.home.adapter.ListItemTags;
import com.misarel.homeui.core.engine.ui.home.adapter.OfferwallListAdapter;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.UserAction;
import com.misarel.offer.api.OfferService;
import com.misarel.onboarding.api.OnboardingProperties;
import com.misarel.onboarding.api.OnboardingService;
import com.misarel.sdk.androidlib.tutorials.TutorialTooltipSequence;
import com.misarel.sdk.api.Sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab: the cards (profile, surveys, offers, share, optimize), the settings and transactions
 * buttons, and the tutorial that features them on the first visit.
 */
public class HomeFragment extends Fragment {

    /**
     * Set in onViewCreated, which runs before onResume, onPause and any click, so those can use
     * it.
     */
    private TabContainerActivity activity;
    private RecyclerView cardList;

    /**
     * Opens a page of HomeContainerActivity.
     */
    private void openPage(HomeContainerActivity.FragmentId page) {
        // The page travels as its FragmentId ordinal under FRAGMENT_ID, so reordering the
        // FragmentId constants changes which page opens.
        startActivity(new Intent(getActivity(), HomeContainerActivity.class).putExtra("FRAGMENT_ID", page.ordinal()));
    }

    /**
     * The card id is the tag's ordinal, so each tag gives a distinct id; the title and description
     * are string resources resolved at this point.
     */
    private ListItem card(ListItemTags tag, int title, int description) {
        return new ListItem(tag.ordinal(), tag, getString(title), getString(description),
                ContextCompat.getDrawable(requireContext(), R.drawable.home_card_background));
    }

    /**
     * The optimize card comes first until the lock screen is marked optimized, then last; the
     * adapter moves it when its checkbox changes.
     */
    private List<ListItem> createCards() {
        List<ListItem> cards = new ArrayList<>();
        // The profile card is shown only until onboarding marks the profile completed.
        if (!Sdk.conf().getProperty(OnboardingProperties.USER_PROFILE_COMPLETED))
            cards.add(card(ListItemTags.USER_PROFILE, R.string.home_card_profile_title, R.string.home_card_profile_description));
        // Surveys and offers cards appear only in the SURVEYS_AND_OFFERS state; the default
        // USER_PROFILE_ONLY state of HomeUiConfigurationImpl leaves them out.
        if (HomeUiModule.get().configuration.getOfferwallState() == HomeUiConfiguration.OfferwallState.SURVEYS_AND_OFFERS) {
            cards.add(card(ListItemTags.SURVEYS, R.string.home_card_surveys_title, R.string.home_card_surveys_description));
            cards.add(card(ListItemTags.OFFERS, R.string.home_card_offers_title, R.string.home_card_offers_description));
        }
        cards.add(card(ListItemTags.SHARE, R.string.home_card_share_title, R.string.home_card_share_description));
        ListItem optimize = card(ListItemTags.OPTIMIZE, R.string.home_card_optimize_title, R.string.home_card_optimize_description);
        // Example: with the profile incomplete, SURVEYS_AND_OFFERS set and the lock screen not
        // optimized, the order is OPTIMIZE, USER_PROFILE, SURVEYS, OFFERS, SHARE. Once optimized,
        // the index is cards.size(), so OPTIMIZE goes after SHARE.
        cards.add(Sdk.conf().getProperty(HomeUiProperties.LS_AND_BATTERY_OPTIMIZED) ? cards.size() : 0, optimize);
        return cards;
    }

    private void onCardClick(ListItem item) {
        // Each branch except OPTIMIZE tags the current span with the click before navigating; the
        // profile, surveys and offers cards hand the host activity to other services.
        switch (item.tag) {
            case USER_PROFILE:
                activity.addTagToSpan(ApmTag.USER_ACTION, UserAction.CLICK_USER_PROFILE.name());
                Sdk.service(OnboardingService.class).startOnboardingSection(activity, OnboardingService.ONBOARDING_EDIT_USER_PROFILE);
                break;
            case SURVEYS:
                activity.addTagToSpan(ApmTag.USER_ACTION, UserAction.CLICK_SURVEYS.name());
                Sdk.service(OfferService.class).startSurveyList(activity);
                break;
            case OFFERS:
                activity.addTagToSpan(ApmTag.USER_ACTION, UserAction.CLICK_OFFERS.name());
                Sdk.service(OfferService.class).startOfferwallList(activity);
                break;
            case SHARE:
                activity.addTagToSpan(ApmTag.USER_ACTION, UserAction.CLICK_SHAR_APP.name());
                openPage(HomeContainerActivity.FragmentId.SHARE_APP);
                break;
            case OPTIMIZE:
                openPage(HomeContainerActivity.FragmentId.OPTIMIZE_PERMISSIONS);
                break;
        }
    }

    /**
     * Features the card list in the tutorial.
     */
    void configureRecyclerTooltip(TutorialTooltipSequence.ElementSpecs specs) {
        // Anchors this tutorial step's tooltip above the card list.
        specs.anchorView = cardList;
        specs.layoutResId = R.layout.home_tooltip_tutorial_cards;
        specs.anchorGravity = Gravity.TOP;
    }

    /**
     * Features a frame in the tutorial: the whole frame when highlight is set, else the view it
     * holds.
     */
    static void configureFrameLayout(FrameLayout container, boolean highlight, TutorialTooltipSequence.ElementSpecs specs) {
        // With highlight false, the step points at the frame's first child instead of the whole
        // frame.
        specs.anchorView = highlight ? container : container.getChildAt(0);
        specs.layoutResId = R.layout.home_tooltip_tutorial_buttons;
        specs.anchorGravity = Gravity.BOTTOM;
    }

    /**
     * The tutorial dims this fragment's view; once finished it is not shown again.
     */
    void configureTutorial(View view, TutorialTooltipSequence.InstanceConfig config) {
        // requireActivity throws IllegalStateException if the fragment is not attached when the
        // tutorial is configured.
        config.activity = requireActivity();
        config.tooltipRenderLayout = view.findViewById(R.id.homeTutorialLayout);
        config.nextButtonId = R.id.nextButton;
        config.backButtonId = R.id.backButton;
        config.arrowColor = getResources().getColor(R.color.white);
        // Clearing the flag stops onViewCreated from starting the tutorial again on later visits.
        config.onFinishedCallback = () -> Sdk.conf().setProperty(HomeUiProperties.HOME_TUTORIAL_OVERLAY, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException if any other activity hosts this fragment.
        activity = (TabContainerActivity) getActivity();
        view.findViewById(R.id.settingsButton).setOnClickListener(v -> {
            activity.addTagToSpan(ApmTag.USER_ACTION, UserAction.CLICK_SETTINGS.name());
            openPage(HomeContainerActivity.FragmentId.SETTINGS_FRAGMENT);
        });
        view.findViewById(R.id.transactionsButton).setOnClickListener(v -> {
            activity.addTagToSpan(ApmTag.USER_ACTION, UserAction.CLICK_TRANSACTIONS.name());
            openPage(HomeContainerActivity.FragmentId.TRANSACTION_LIST_FRAGMENT);
        });

        cardList = view.findViewById(R.id.homeCardList);
        // Cards scroll horizontally, in normal (not reversed) order.
        cardList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        OfferwallListAdapter adapter = new OfferwallListAdapter(getContext(), createCards());
        // The position is ignored; the item's tag alone picks the action.
        adapter.setOnItemClickListener((v, item, position) -> onCardClick(item));
        cardList.setAdapter(adapter);

        // The tutorial anchors on laid-out views, so it starts once the view is laid out.
        if (Sdk.conf().getProperty(HomeUiProperties.HOME_TUTORIAL_OVERLAY))
            view.post(() -> new TutorialTooltipSequence.Builder()
                    .setConfig(new TooltipViewInitializer(this, view))
                    .addElement(new ElementSpecsInitializer(this))
                    .addElement(new FrameElementInitializer(view.findViewById(R.id.homeButtons), true))
                    .show());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new session and visit tag are created on every resume; onPause closes the span, so
        // each visit gets its own span.
        activity.createFragmentSession("Home Page Created");
        activity.addTagToSpan(ApmTag.USER_ACTION, UserAction.VISIT_HOME_PAGE.name());
    }

    @Override
    public void onPause() {
        // Ends the span opened in onResume.
        activity.closeSpan();
        super.onPause();
    }
}
