/*
 * Shows a yellow warning widget on each lock-screen overlay while the lock screen's background
 * activity is not active, provided a persistent debug toggle is on. One indicator is created per
 * overlay, parented to it, and refreshed when the background activity's instance-active property
 * changes; the toggle is read at each refresh. The toggle is registered with the debug control
 * manager, and initPresenceMenuItem configures a menu item under "Lock Screen/Toggle Debug
 * Widgets" whose click handler inverts it and shows a toast.
 */
package com.misarel.lockscreen.core.debugUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.processPersistence.LockScreenBackgroundActivity;
import com.misarel.mx.android.ColorIntConst;
import com.misarel.mx.android.serializationUtil.PersistentBoolean;
import com.misarel.mx.android.uiUtil.guiBuilding.ActivityOptionsMenuItemSpecs;
import com.misarel.mx.java.BoolOps;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.refManagement.ScopeObject;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.debug.SdkDebugService;

final class BackgroundActivityPresenceIndicator extends ScopeObject {

    private final View associatedWidgetRoot;
    private final TextView associatedWidgetText;
    private final ImageView associatedWidgetImage;

    /**
     * Parented to the overlay, so the scoped change callback below lives only as long as this
     * indicator's scope.
     */
    private BackgroundActivityPresenceIndicator(LockScreenOverlay lsOverlay) {
        super();
        this.setParent(lsOverlay);

        // Views are looked up once; the overlay layout is expected to contain these three ids.
        associatedWidgetRoot = lsOverlay.findViewById(R.id.debugUtil_backgroundActivityPresenceIndicator);
        associatedWidgetText = lsOverlay.findViewById(R.id.debugUtil_backgroundActivityPresenceIndicator_text);
        associatedWidgetImage = lsOverlay.findViewById(R.id.debugUtil_backgroundActivityPresenceIndicator_image);

        LockScreenBackgroundActivity.IsInstanceActive.addScopedOnChangedEventCallback(this, this::onIsInstanceActiveChanged);

        // Initial refresh, since the change callback reacts only to later changes.
        updateWidget();
    }
    private void onIsInstanceActiveChanged(Boolean hasInstance) {
        updateWidget();
    }

    @InvokeOnInit.Late(debugOnly = true)
    private static void debugUtil_onInit() {
        // In debug builds, adds the initializer instance to the SDK's shared activity debug menu.
        MisarelSdkDefaults.getService(SdkDebugService.class)
                        .getSharedActivityDebugMenuBuilder()
                        .addItem(BackgroundActivityIndicatorInitializer.INSTANCE);
    }

    static void initPresenceMenuItem(ActivityOptionsMenuItemSpecs specs) {
        specs.setSubMenuPath("Lock Screen/Toggle Debug Widgets");
        specs.setTitle("BG Activity Indicator");
        specs.setClickHandler((Activity activity, MenuItem menuItem) -> {
            // Inverts the persistent toggle; the toast reads the value after the flip, so off
            // becomes "enabled".
            BoolOps.toggle(isEnabled);
            LockScreenAppEnvOps.showToastShort(
                    "Lock screen BG activity indicator is now "
                    + (isEnabled.get() ? "enabled" : "disabled")
                    + "."
            );
        });
    }

    /**
     * Default false, stored under this key in the main preferences.
     */
    private static final PersistentBoolean isEnabled = (
            PersistentBoolean.constructNew()
                             .setFile(LockScreenAppEnv.get().MainPrefs)
                             .setKey("com.misarel.android.lockScreen.debugUtil.BackgroundActivityPresenceIndicator.isEnabled")
                             .setNonNull()
                             .setInitialValue(false)
    );

    @InvokeOnInit.Late
    @SuppressWarnings("deprecation") // ^ because this is a debug feature.
    private static void onInit() {
        // Each newly created overlay gets its own indicator.
        LockScreenOverlay.Created.addCallback(BackgroundActivityPresenceIndicator::new);

        // Exposes the same persistent toggle in the lock-screen debug-util group.
        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerToggle(
                IDebugControlGroup.LOCK_SCREEN_DEBUG_UTIL,
                "Show background-activity presence-indicator?",
                isEnabled
        );
    }

    @SuppressLint("SetTextI18n")
    private void updateWidget() {
        // With the toggle off, the widget is hidden whatever the activity state.
        if (!isEnabled.get()) {
            associatedWidgetRoot.setVisibility(View.GONE);
            return;
        }

        // Toggle on and activity active hides the widget; toggle on and activity inactive shows
        // the yellow warning text and icon.
        if (LockScreenBackgroundActivity.IsInstanceActive.get()) {
            associatedWidgetRoot.setVisibility(View.GONE);
        } else {
            associatedWidgetRoot.setVisibility(View.VISIBLE);

            associatedWidgetText.setText("Background activity not present");
            associatedWidgetText.setTextColor(ColorIntConst.NICE_YELLOW);

            //noinspection ConstantConditions
            associatedWidgetImage.setImageResource(R.drawable.ic_warning);
            associatedWidgetImage.setColorFilter(ColorIntConst.NICE_YELLOW);
        }
    }
}
