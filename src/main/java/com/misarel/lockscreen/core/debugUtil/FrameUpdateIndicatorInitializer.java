/*
 * Stateless singleton that forwards each options menu item spec it receives to
 * LockScreenDebugFrameUpdateIndicatorView.initFrameUpdateMenuItem.
 */
package com.misarel.lockscreen.core.debugUtil;

import com.misarel.mx.android.uiUtil.guiBuilding.ActivityOptionsMenuItemSpecs;
import com.misarel.mx.java.interfaces.Initializer;

public final class FrameUpdateIndicatorInitializer
        implements Initializer<ActivityOptionsMenuItemSpecs> {

    public static final FrameUpdateIndicatorInitializer INSTANCE =
            new FrameUpdateIndicatorInitializer();

    /**
     * Private, so INSTANCE is the only object and callers share it instead of constructing new
     * ones.
     */
    private FrameUpdateIndicatorInitializer() {
    }

    @Override
    public void onInitialize(ActivityOptionsMenuItemSpecs menuItem) {
        LockScreenDebugFrameUpdateIndicatorView.initFrameUpdateMenuItem(menuItem);
    }

}
