/*
 * Starts TabContainerActivity from the caller's activity and passes the tab to open as an intent
 * extra; startHomeModule is the home-tab, no-flag case of startHomeModuleAtSelectedPage.
 */
package com.misarel.homeui.core.services;

import android.app.Activity;
import android.content.Intent;

import com.misarel.homeui.api.HomeUiService;
import com.misarel.homeui.core.engine.ui.TabContainerActivity;
import com.misarel.sdk.javalib.init.SdkConfigurable;
import com.misarel.sdk.javalib.init.SdkServiceProvider;

@SdkServiceProvider
public class HomeUiServiceImpl extends SdkConfigurable implements HomeUiService {

    @Override
    public void startHomeModule(Activity activity) {
        startHomeModuleAtSelectedPage(activity, 0, 0);
    }

    @Override
    public void startHomeModuleAtSelectedPage(Activity activity, int page, int flags) {
        Intent intent = new Intent(activity, TabContainerActivity.class);
        // TabContainerActivity opens the tab named by NAVIGATION_DEST: 0 home, 1 shop, 2 coupons.
        intent.putExtra("NAVIGATION_DEST", page);
        // Flags 0 adds none; the page is not range-checked here.
        intent.addFlags(flags);
        activity.startActivity(intent);
    }
}
