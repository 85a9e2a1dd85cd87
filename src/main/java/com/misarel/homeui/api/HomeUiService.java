package com.misarel.homeui.api;

import android.app.Activity;

import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.init.SdkService;

/**
 * The HomeUiService opens the home module: its tabs home (page 0), shop (page 1) and coupons
 * (page 2).
 */
@SdkService
public interface HomeUiService extends SdkPublicService {

    /**
     * Opens the home module at its home tab.
     */
    void startHomeModule(Activity activity);

    /**
     * Opens the home module at the given tab.
     *
     * @param page 0 home, 1 shop, 2 coupons
     * @param flags intent flags for the start, 0 for none
     */
    void startHomeModuleAtSelectedPage(Activity activity, int page, int flags);
}
