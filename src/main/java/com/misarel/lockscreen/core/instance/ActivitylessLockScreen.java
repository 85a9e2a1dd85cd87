/*
 * Builds the lock screen as a window overlay with no Activity behind it. The init hook registers
 * the private constructor as the launch handler for the ACTIVITYLESS host mode. The constructor
 * inflates the interface into a root layout, hands that layout to the window manager extension
 * under its own scope, and then wraps both in a LockScreenOverlay. The static helper fills window
 * params for a full-screen, translucent, portrait overlay.
 */
package com.misarel.lockscreen.core.instance;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.presence.ImplVariantSelector;
import com.misarel.lockscreen.core.presence.LockScreenHostMode;
import com.misarel.lockscreen.core.presence.LockScreenPresenceScope;
import com.misarel.mx.android.environmentUtil.ContextExtensions;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

final class ActivitylessLockScreen
implements ContextExtensions
{
    /**
     * Runs during init. The constructor is private, so the method reference passed here is the
     * only way an instance is made.
     */
    @InvokeOnInit.Late
    private static void onInit()
    {
        ImplVariantSelector.declareLaunchRequestHandlerForOption(
                LockScreenHostMode.ACTIVITYLESS,
                ActivitylessLockScreen::new
        );
    }

    private final LockScreenRootLayout rootLayout;

    private LockScreenOverlay overlay;

    private ActivitylessLockScreen(LockScreenPresenceScope presenceScope)
    {
        rootLayout = new LockScreenRootLayout(LockScreenAppEnv.getApplication());

        // The getter reads the overlay field each time it is called, so it yields null until the
        // constructor reaches the overlay assignment below.
        rootLayout.setLockScreenGetterFunc(this::getLockScreen);

        // Inflate the lock screen interface into the root layout
        {
            ViewGroup inlineRootLockScreenView = inflateLayout(R.layout.lock_screen_interface);

            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the inflated interface fills the root
            // layout in both directions.
            rootLayout.addView(inlineRootLockScreenView, -1, -1);
        }

        // The scope is created before the overlay because the overlay takes it as a constructor
        // argument.
        OwnableScopeObject windowInjectedScope = new OwnableScopeObject("Root-Layout Scope");
        {
            getWindowManagerExt().makeScopedViewAddition(
                    windowInjectedScope,
                    rootLayout,
                    WindowLayoutParamsInitializer.INSTANCE);
        }

        this.overlay = new LockScreenOverlay(presenceScope, windowInjectedScope, rootLayout);
        // Parenting is only possible here, after the overlay exists. It makes the overlay the
        // owner of the window-injection scope.
        windowInjectedScope.setParent(this.overlay);
    }

    static void setWindowManagerFlagsForLockScreenPresentation(WindowManager.LayoutParams layoutParams)
    {
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        // From API 26 TYPE_SYSTEM_ALERT is no longer allowed for app overlays, so
        // TYPE_APPLICATION_OVERLAY is chosen there.
        final boolean isAndroidMajorVersionGte26 = (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        );

        //noinspection deprecation
        layoutParams.type = (
                isAndroidMajorVersionGte26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                           : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        );

        // Plain assignment, so any flags set earlier on these params are replaced.
        // FLAG_NOT_FOCUSABLE is absent, so the window can take focus and input.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        // TRANSLUCENT gives the surface an alpha channel, so transparent parts of the layout show
        // what lies beneath.
        layoutParams.format = PixelFormat.TRANSLUCENT;

        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.softInputMode = (
                WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING // Important! (otherwise soft keyboard pushes up the entire lockscreen layout)
        );
    }

    private ILockScreen getLockScreen()
    {
        return ActivitylessLockScreen.this.overlay;
    }

    /**
     * Supplies the application context for the ContextExtensions helpers, inflateLayout and
     * getWindowManagerExt, that the constructor calls.
     */
    @Override public Context ctx() {
        return LockScreenAppEnv.getApplication();
    }
}
