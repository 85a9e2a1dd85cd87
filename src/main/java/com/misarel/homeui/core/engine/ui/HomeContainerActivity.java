/*
 * Shows one screen at a time in the homeContainer view, picked by an integer that indexes the
 * FragmentId constants. onCreate reads that integer from the FRAGMENT_ID intent extra for the
 * first screen. startFragment swaps in later screens on the back stack, and both paths go through
 * selectFragment. Back presses go first to the shown fragment if it implements IOnBackPressed. The
 * configuration field is copied from the HomeUiModule singleton in onCreate, so getConfigurations
 * returns null before that.
 */
package com.misarel.homeui.core.engine.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.misarel.homeui.core.R;
import com.misarel.homeui.core.engine.HomeUiModule;
import com.misarel.homeui.core.engine.IOnBackPressed;
import com.misarel.homeui.core.engine.ui.home.ShareAppFragment;
import com.misarel.homeui.core.engine.ui.settings.SettingsFragment;
import com.misarel.homeui.core.engine.ui.settings.settingsPages.AppTutorialFragment;
import com.misarel.homeui.core.engine.ui.settings.settingsPages.OptimizeLockScreenFragment;
import com.misarel.homeui.core.engine.ui.settings.settingsPages.TravelSettingsFragment;
import com.misarel.homeui.core.services.HomeUiConfigurationImpl;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.util.ApmAppActivity;
import com.misarel.shop.api.ShopService;

/**
 * Central activity point for all Home related operation so any fragment call
 * must be done from this activity
 */
public class HomeContainerActivity extends ApmAppActivity {

    /**
     * This enumeration list all Fragments contained in the module
     * and accepted by the framework
     */
    public enum FragmentId {
        SETTINGS_FRAGMENT,
        TRANSACTION_LIST_FRAGMENT,
        TRAVEL_SETTINGS,
        APP_TUTORIAL,
        USER_PROFILE,
        SHARE_APP,
        OPTIMIZE_PERMISSIONS,
        OPTIMIZE_LOCK_SCREEN;
    }
    private HomeUiConfigurationImpl configuration;

    private Fragment selectFragment(int fragmentId) {
        Fragment newFragment;
        // Ordinals run from 0 (SETTINGS_FRAGMENT) to 7 (OPTIMIZE_LOCK_SCREEN). Any other value,
        // including the -1 used when the intent has no FRAGMENT_ID, makes this lookup throw
        // ArrayIndexOutOfBoundsException before the switch runs.
        FragmentId fragmentIdEnum = FragmentId.values()[fragmentId];
        switch (fragmentIdEnum) {
            case SETTINGS_FRAGMENT:
                newFragment = new SettingsFragment();
                break;
            case TRANSACTION_LIST_FRAGMENT:
                newFragment = MisarelSdkDefaults.getService(ShopService.class).getShop().getTransactionListInstance();
                break;
            case TRAVEL_SETTINGS:
                newFragment = new TravelSettingsFragment();
                break;
            case APP_TUTORIAL:
                Bundle bundleApp = new Bundle();
                // APP_TUTORIAL (3) and OPTIMIZE_PERMISSIONS (6) share AppTutorialFragment, and the
                // ordinal goes to both the constructor and the CONTENT_LIST argument so the
                // fragment is told which case opened it.
                newFragment = new AppTutorialFragment(FragmentId.APP_TUTORIAL.ordinal());
                bundleApp.putInt("CONTENT_LIST", FragmentId.APP_TUTORIAL.ordinal());
                newFragment.setArguments(bundleApp);
                break;
            case SHARE_APP:
                newFragment = new ShareAppFragment();
                break;
            case OPTIMIZE_PERMISSIONS:
                Bundle bundleOpt = new Bundle();
                newFragment = new AppTutorialFragment(FragmentId.OPTIMIZE_PERMISSIONS.ordinal());
                bundleOpt.putInt("CONTENT_LIST", FragmentId.OPTIMIZE_PERMISSIONS.ordinal());
                newFragment.setArguments(bundleOpt);
                break;
            case OPTIMIZE_LOCK_SCREEN:
                newFragment = new OptimizeLockScreenFragment();
                break;
            // USER_PROFILE has no case of its own, so id 4 reaches this default and throws.
            default:
                throw new IllegalStateException("Unexpected value: ");
        }
        return newFragment;
    }

    public void exitFragment() {
        // Calls the base handler directly and skips the IOnBackPressed dispatch below, so a
        // fragment that handles back presses itself can still pop or close without its own handler
        // running again.
        super.onBackPressed();
    }

    /**
     * Provides an access to {@link HomeUiConfigurationImpl} which contains all app configuration
     */
    public HomeUiConfigurationImpl getConfigurations() {
        return this.configuration;
    }


    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.homeContainer);

        if (fragment instanceof IOnBackPressed)
            ((IOnBackPressed) fragment).onBackPressed();
        else
            super.onBackPressed();
    }

    /**
     * Main entry point
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_container);
        configuration = HomeUiModule.get().configuration;
        // Only a fresh start builds a fragment. On recreation the fragment manager restores the
        // one already in homeContainer, and replacing it would rebuild the screen and lose its
        // restored state.
        Fragment fragment = savedInstanceState == null ? selectFragment(getIntent().getIntExtra("FRAGMENT_ID",-1)) : null;
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.homeContainer, fragment).commit();
        }
    }

    /**
     * Method opens a new fragment
     */
    public void startFragment(int fragmentId) {
        Fragment newFragment = selectFragment(fragmentId);

        // Added to the back stack so back returns to the previous screen. commitAllowingStateLoss
        // avoids the exception thrown when committing after state is saved, but this change may
        // then be lost when the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.homeContainer, newFragment).addToBackStack(null).commitAllowingStateLoss();
    }
}
