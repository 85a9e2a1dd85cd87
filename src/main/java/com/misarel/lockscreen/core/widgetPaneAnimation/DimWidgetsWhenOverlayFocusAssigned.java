/*
 * For each new lock screen overlay, adds a private advocate to the overlay's widget dimming while
 * focus is assigned, and removes it when focus is lost.
 */
package com.misarel.lockscreen.core.widgetPaneAnimation;

import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.mx.java.init.InvokeOnInit;

final class DimWidgetsWhenOverlayFocusAssigned {

    private static @InvokeOnInit.Early void onInit() {
        LockScreenOverlay.Created.addCallback(DimWidgetsWhenOverlayFocusAssigned::onLsOverlayCreated);
    }

    private static void onLsOverlayCreated(final LockScreenOverlay lockScreen) {
        // One token is made per overlay and shared by the add and remove calls, so each removal
        // undoes exactly what this listener added.
        Object advocate = new Object();
        lockScreen.FocusProvider.getIsFocusAssignedProperty().addOnChangedEventCallback(isVal -> {
            if (isVal) lockScreen.WidgetDimming.addAdvocate(advocate);
            else lockScreen.WidgetDimming.removeAdvocate(advocate);
        });
    }

}
