/*
 * Offers buttons that open the SDK's overlay, battery whitelist and OEM whitelist dialogs. All of
 * them share one callback, which re-checks both the overlay permission and power whitelisting and
 * sets LS_AND_BATTERY_OPTIMIZED when both hold. That flag moves the optimize card to the end of
 * the home tab's card list.
 */
package com.misarel.homeui.core.engine.ui.settings.settingsPages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.misarel.homeui.api.HomeUiProperties;
import com.misarel.homeui.core.R;
import com.misarel.homeui.core.engine.ui.HomeContainerActivity;
import com.misarel.sdk.api.MisarelSdk;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.exceptions.SdkServiceNotAvailableException;

/**
 * Lets the user grant what keeps the lock screen running: drawing over other apps and the
 * battery (and OEM) power whitelisting. Once both are granted the lock screen counts as optimized.
 */
public class OptimizeLockScreenFragment extends Fragment {

    private HomeContainerActivity activity;

    /**
     * Ignores granted and re-queries both states. For example, overlay granted but not whitelisted
     * leaves the flag unchanged, and nothing here sets it back to false. Boolean.TRUE.equals
     * treats a null answer as not granted.
     */
    private final LifecycleServiceCallback<Boolean> onDialogResult = new LifecycleServiceCallback<Boolean>() {
        @Override
        public void invoke(Boolean granted) {
            if (Boolean.TRUE.equals(Sdk.service().hasOverlayPermission()) && Boolean.TRUE.equals(Sdk.service().isPowerWhitelisted()))
                Sdk.conf().setProperty(HomeUiProperties.LS_AND_BATTERY_OPTIMIZED, true);
        }
    };

    /**
     * Lets bind wrap SDK calls that may throw SdkServiceNotAvailableException.
     */
    private interface Dialog {
        void show(MisarelSdk sdk) throws SdkServiceNotAvailableException;
    }

    private void bind(View view, int id, Dialog dialog) {
        view.findViewById(id).setOnClickListener(v -> {
            try {
                // The SDK is looked up on each click; an unavailable service shows a short toast
                // instead of a dialog.
                dialog.show(Sdk.service());
            } catch (SdkServiceNotAvailableException e) {
                Sdk.env().toast(R.string.home_optimize_not_available, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before the listeners are created, so every click sees it.
        activity = (HomeContainerActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_optimize_lock_screen, container, false);
        Toolbar toolbar = view.findViewById(R.id.sdk_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_nav_arrow_back);
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());

        bind(view, R.id.overlayPermissionButton, sdk -> sdk.showOverlayPermissionDialog(activity, onDialogResult));
        bind(view, R.id.powerWhitelistButton, sdk -> sdk.showPowerWhitelistDialog(activity, onDialogResult));
        View oemButton = view.findViewById(R.id.oemPowerWhitelistButton);
        // The OEM button is hidden when the device offers no OEM dialog; its listener is still
        // bound.
        oemButton.setVisibility(Sdk.service().hasOemPowerWhitelistDialog(activity) ? View.VISIBLE : View.GONE);
        bind(view, R.id.oemPowerWhitelistButton, sdk -> sdk.showOemPowerWhitelistDialog(activity, onDialogResult));
        return view;
    }
}
