/*
 * Settings page with one text and one button whose meaning depends on contentList, a FragmentId
 * ordinal. APP_TUTORIAL shows the app text and a button that replays the shop tutorial; any other
 * value shows the permissions text and a button to the lock-screen optimize page. onCreate
 * resolves contentList and opens an APM session tagged to match, and onPause closes the span.
 */
package com.misarel.homeui.core.engine.ui.settings.settingsPages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.misarel.homeui.api.HomeUiProperties;
import com.misarel.homeui.api.HomeUiService;
import com.misarel.homeui.core.R;
import com.misarel.homeui.core.engine.ui.HomeContainerActivity;
import com.misarel.homeui.core.engine.ui.HomeContainerActivity.FragmentId;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.UserAction;
import com.misarel.sdk.api.Sdk;

/**
 * Tutorial page of the settings. Its content list is a FragmentId ordinal: APP_TUTORIAL explains
 * the app and replays the shop tutorial, OPTIMIZE_PERMISSIONS explains the permissions and leads
 * to the optimize page.
 */
public class AppTutorialFragment extends Fragment {

    /**
     * Stays 0 with the no-argument constructor; the CONTENT_LIST argument wins when it is present.
     */
    private int contentList;
    private HomeContainerActivity activity;

    /**
     * Android recreates fragments through this constructor, so a value passed only to the other
     * constructor is lost on recreation, while arguments survive.
     */
    public AppTutorialFragment() {
    }

    public AppTutorialFragment(int contentList) {
        this.contentList = contentList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist but lack CONTENT_LIST, the current value is kept as the fallback.
        if (getArguments() != null)
            contentList = getArguments().getInt("CONTENT_LIST", contentList);
        activity = (HomeContainerActivity) getActivity();
        activity.createFragmentSession("App Tutorial Page Created");
        // APP_TUTORIAL gets the app-tutorial visit tag; every other value counts as the
        // permissions page.
        activity.addTagToSpan(ApmTag.USER_ACTION, (contentList == FragmentId.APP_TUTORIAL.ordinal()
                ? UserAction.VISIT_APP_TUTORIAL_PAGE : UserAction.VISIT_OPTIMIZE_PERMISSIONS_PAGE).name());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_tutorial, container, false);
        Toolbar toolbar = view.findViewById(R.id.sdk_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_nav_arrow_back);
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());

        TextView text = view.findViewById(R.id.appTutorialText);
        Button button = view.findViewById(R.id.appTutorialButton);
        if (contentList == FragmentId.APP_TUTORIAL.ordinal()) {
            text.setText(R.string.home_app_tutorial_text);
            button.setText(R.string.home_app_tutorial_button);
            button.setOnClickListener(v -> {
                // The shop tab shows its tutorial while this is set; its last step clears it.
                Sdk.conf().setProperty(HomeUiProperties.SHOP_TUTORIAL_OVERLAY, true);
                // Page 1 is the shop tab and flags 0 adds no intent flags, so the shop opens with
                // its tutorial flag already set.
                Sdk.service(HomeUiService.class).startHomeModuleAtSelectedPage(activity, 1, 0);
            });
        } else {
            text.setText(R.string.home_optimize_permissions_text);
            button.setText(R.string.home_optimize_permissions_button);
            // Switches this activity straight to the lock-screen optimize page.
            button.setOnClickListener(v -> activity.startFragment(FragmentId.OPTIMIZE_LOCK_SCREEN.ordinal()));
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.closeSpan();
    }
}
