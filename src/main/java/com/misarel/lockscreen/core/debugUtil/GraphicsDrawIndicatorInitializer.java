/*
 * Stateless singleton that forwards each options menu item spec it receives to
 * LockScreenGraphicsDrawIndicator.initGraphicsDrawMenuItem.
 */
package com.misarel.lockscreen.core.debugUtil;

import com.misarel.mx.android.uiUtil.guiBuilding.ActivityOptionsMenuItemSpecs;
import com.misarel.mx.java.interfaces.Initializer;

public final class GraphicsDrawIndicatorInitializer
        implements Initializer<ActivityOptionsMenuItemSpecs> {

    public static final GraphicsDrawIndicatorInitializer INSTANCE =
            new GraphicsDrawIndicatorInitializer();

    /**
     * Private, so INSTANCE is the only object and callers share it instead of constructing new
     * ones.
     */
    private GraphicsDrawIndicatorInitializer() {
    }

    @Override
    public void onInitialize(ActivityOptionsMenuItemSpecs menuItem) {
        LockScreenGraphicsDrawIndicator.initGraphicsDrawMenuItem(menuItem);
    }

}
