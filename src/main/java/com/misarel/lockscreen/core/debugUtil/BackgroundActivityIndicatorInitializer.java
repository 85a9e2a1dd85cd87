/*
 * Stateless singleton that forwards each options menu item spec it receives to
 * BackgroundActivityPresenceIndicator.initPresenceMenuItem.
 */
package com.misarel.lockscreen.core.debugUtil;

import com.misarel.mx.android.uiUtil.guiBuilding.ActivityOptionsMenuItemSpecs;
import com.misarel.mx.java.interfaces.Initializer;

public final class BackgroundActivityIndicatorInitializer
        implements Initializer<ActivityOptionsMenuItemSpecs> {

    public static final BackgroundActivityIndicatorInitializer INSTANCE =
            new BackgroundActivityIndicatorInitializer();

    /**
     * Private, so the shared INSTANCE is the only object and callers pass it wherever a menu item
     * initializer is expected.
     */
    private BackgroundActivityIndicatorInitializer() {
    }

    @Override
    public void onInitialize(ActivityOptionsMenuItemSpecs menuItemSpecs) {
        BackgroundActivityPresenceIndicator.initPresenceMenuItem(menuItemSpecs);
    }

}
