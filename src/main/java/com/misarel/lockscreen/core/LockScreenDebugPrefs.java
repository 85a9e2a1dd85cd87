/*
 * Holds the lock screen's debug settings, each backed by a key in the SharedPreferences file
 * passed to the package-private constructor, and registers a control for each with the given debug
 * control manager. Boolean toggles and nullable enum overrides are persisted properties that other
 * code reads through public fields and getters, where a null override means no custom value is
 * set. The nested bitmapless-mode holder snapshots its flag at construction and changes the stored
 * flag only through a restart dialog, so a flip shows up in ShouldEnforce only after the
 * application restarts. A static late-init hook adds an activity options menu item that flips the
 * debug-widgets flag and shows the new state in a toast.
 */
package com.misarel.lockscreen.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.lockscreen.api.UnlockInputConfig;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.lockscreen.core.configs.IDebugControlManager;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.serializationUtil.PersistentBoolean;
import com.misarel.mx.android.serializationUtil.PersistentEnum;
import com.misarel.mx.android.uiUtil.guiBuilding.ActivityOptionsMenuItemSpecs;
import com.misarel.mx.java.BoolOps;
import com.misarel.mx.java.IReadableProperty;
import com.misarel.mx.java.Initialize;
import com.misarel.mx.java.LazyInit;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.changeNotifying.LazyInitChangeNotifyingProperty;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IHasId;
import com.misarel.sdk.androidlib.DimensValue;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.debug.SdkDebugService;
import com.misarel.sdk.api.events.SdkDebugEvents;

public final class LockScreenDebugPrefs
{
    /**
     * Declared read-only, but built as a PersistentBoolean; the constructor relies on that when it
     * casts the field to IChangeNotifyingProperty to register it as a writable toggle.
     */
    public final IChangeNotifyingReadableProperty<Boolean> OverrideFeedbackButtonsWithAdDebugInfoToggle;

    /**
     * Unlike the other two booleans, this one is built nullable; it is flipped by the options menu
     * item set up in setUpDebugOverlayMenuItem.
     */
    public final IChangeNotifyingProperty<Boolean> AreDebugWidgetsEnabled;

    /**
     * When true, LockScreenFeatureManager.evaluateMaxSupportedAspectRatio returns 16/9 instead of
     * the configured maximum.
     */
    public final IChangeNotifyingReadableProperty<Boolean> ForceMaxAspectRatio__16_9;

    public final _BitmaplessMode BitmaplessMode;

    /**
     * Each of the four custom overrides starts as null, which the getters below return unchanged
     * to mean that no override is selected.
     */
    private final IChangeNotifyingProperty<LockScreenConfiguration.ScrollMode> customContentScrollMode;

    /**
     * Stores the private UnlockInputMode rather than an UnlockInputConfig;
     * getCustomUnlockInputConfig turns the stored mode into a config object on each call.
     */
    private final IChangeNotifyingProperty<UnlockInputMode> customUnlockInputMode;

    private final IChangeNotifyingProperty<LockScreenConfiguration.InteractionMode> customInteractionMode;

    private final IChangeNotifyingProperty<LockScreenConfiguration.FeedbackButtonPositioning> customFeedbackButtonPositioning;

    LockScreenDebugPrefs(SharedPreferences file, final IDebugControlManager dcm)
    {
        OverrideFeedbackButtonsWithAdDebugInfoToggle = PersistentBoolean.constructNew()
                .setFile(file)
                .setKey("com.misarel.android.schedules.adStreams.MisarelAppAdConfig.overrideFeedbackButtonsWithAdDebugInfoToggle")
                .setNonNull()
                .setInitialValue(false);
        ForceMaxAspectRatio__16_9 = PersistentBoolean.constructNew()
                .setFile(file)
                .setKey("com.misarel.android.lockScreen.AspectRatioController.debugUtil_forceMaxAspectRatio__16_9")
                .setNonNull()
                .setInitialValue(false);
        AreDebugWidgetsEnabled = PersistentBoolean.constructNew()
                .setFile(file)
                .setKey("com.misarel.android.debugUtil.DebugPreferences.ARE_DEBUG_WIDGETS_ENABLED")
                .setNullable()
                .setInitialValue(false);

        // The bitmapless-mode holder registers its own button with dcm inside its constructor.
        BitmaplessMode = new _BitmaplessMode(file, dcm);

        customContentScrollMode = PersistentEnum.constructNew(LockScreenConfiguration.ScrollMode.class)
                .setFile(file)
                .setKey("com.misarel.lockscreen.core.LockScreenDebugPrefs.customContentScrollMode")
                .setNullable()
                .setInitialValue(null);
        customUnlockInputMode = PersistentEnum.constructNew(UnlockInputMode.class)
                .setFile(file)
                .setKey("com.misarel.lockscreen.core.LockScreenDebugPrefs.customUnlockInputMode")
                .setNullable()
                .setInitialValue(null);
        customInteractionMode = PersistentEnum.constructNew(LockScreenConfiguration.InteractionMode.class)
                .setFile(file)
                .setKey("com.misarel.lockscreen.core.configs.LockScreenDebugConfig.customInteractionMode")
                .setNullable()
                .setInitialValue(null);
        customFeedbackButtonPositioning = PersistentEnum.constructNew(LockScreenConfiguration.FeedbackButtonPositioning.class)
                .setFile(file)
                .setKey("com.misarel.lockscreen.core.configs.LockScreenDebugConfig.customFeedbackButtonPositioning")
                .setNullable()
                .setInitialValue(null);

        // The ad-debug toggle is offered only when the environment reports a debuggable build,
        // while the aspect-ratio toggle below is registered unconditionally.
        if(LockScreenAppEnv.get().isDebuggable()) dcm.registerToggle(IDebugControlGroup.LOCK_SCREEN, "Override Feedback-Button with Ad-Debug-Info-Toggle?", (IChangeNotifyingProperty<Boolean>) OverrideFeedbackButtonsWithAdDebugInfoToggle);

        dcm.registerToggle(IDebugControlGroup.LOCK_SCREEN, "Force 16:9 Max. Aspect-Ratio", (IChangeNotifyingProperty<Boolean>) ForceMaxAspectRatio__16_9);

        dcm.registerNullableEnumCyclerButton(IDebugControlGroup.LOCK_SCREEN_CONFIGURATION, "Custom Content Scroll Mode", LockScreenConfiguration.ScrollMode.class, customContentScrollMode);
        dcm.registerNullableEnumCyclerButton(IDebugControlGroup.LOCK_SCREEN_CONFIGURATION, "Custom Unlock Input Mode", UnlockInputMode.class, customUnlockInputMode);
        dcm.registerNullableEnumCyclerButton(IDebugControlGroup.LOCK_SCREEN_CONFIGURATION, "Custom Interaction Mode", LockScreenConfiguration.InteractionMode.class, customInteractionMode);
        dcm.registerNullableEnumCyclerButton(IDebugControlGroup.LOCK_SCREEN_CONFIGURATION, "Custom Feedback Button Positioning", LockScreenConfiguration.FeedbackButtonPositioning.class, customFeedbackButtonPositioning);

        // Changes to the flag are logged as enabled or disabled debug-overlay events.
        AreDebugWidgetsEnabled.addOnChangedEventCallback(i -> {
            if(i) SdkDebugEvents.ENABLED_DEBUG_OVERLAY.log();
            else  SdkDebugEvents.DISABLED_DEBUG_OVERLAY.log();
        });
    }

    /**
     * Private selector used only by getCustomUnlockInputConfig; each constant carries a fixed
     * integer id exposed through IHasId.
     */
    private enum UnlockInputMode implements IHasId
    {
        ANY_DIRECTION_SWIPE(1),
        SLIDER(2);

        private final int id;

        UnlockInputMode(int id) {
            this.id = id;
        }

        @Override
        public int getId() {
            return id;
        }
    }

    /**
     * When enforcement is on, bitmaps passed to replaceIfEnforced are swapped for one shared
     * placeholder bitmap loaded from a drawable resource.
     */
    public static final class _BitmaplessMode
    {
        public final IReadableProperty<Boolean> ShouldEnforce;
        public final IReadableProperty<Bitmap> SharedBitmapSubstitute;
        public final IReadableProperty<BitmapDrawable> SharedBitmapDrawableSubstitute;

        /**
         * The persisted flag itself; within this class only the restart dialog's "Restart Now" and
         * "Not Now" handlers toggle it.
         */
        private final LazyInitChangeNotifyingProperty<Boolean> shouldEnforce_property;

        /**
         * Snapshot of the persisted flag taken when it first initializes, which the constructor
         * forces, so ShouldEnforce keeps reporting the startup value after the dialog toggles the
         * stored flag.
         */
        private final LazyInit<Boolean> shouldEnforce = new LazyInit<Boolean>() {
          @NonNull
          @Override
          protected Boolean onInitialize() {
              return shouldEnforce_property.get();
          }
        };
        {
            ShouldEnforce = shouldEnforce;
        }

        /**
         * A single placeholder bitmap shared by every replacement; the constructor preloads it
         * only when enforcement is on, otherwise it loads on first get().
         */
        private final LazyInit<Bitmap> sharedBitmapSubstitute = new LazyInit<Bitmap>() {
          @NonNull
          @Override
          protected Bitmap onInitialize() {
              return LockScreenAppEnvOps.getBitmapRes(R.drawable.placeholder_view_indicator);
          }
        };
        {
            SharedBitmapSubstitute = sharedBitmapSubstitute;
        }

        /**
         * Wraps the same shared bitmap, so initializing this also initializes
         * sharedBitmapSubstitute.
         */
        private final LazyInit<BitmapDrawable> sharedBitmapDrawableSubstitute = new LazyInit<BitmapDrawable>() {
            @NonNull
            @Override
            protected BitmapDrawable onInitialize() {
                return LockScreenAppEnvOps.createBitmapDrawableFrom(sharedBitmapSubstitute.get());
            }
        };
        {
            SharedBitmapDrawableSubstitute = sharedBitmapDrawableSubstitute;
        }

        /**
         * Returns null for null input, the original when enforcement is off, and otherwise the
         * shared substitute. For example, with enforcement on and allowRecyclingOfOriginal true,
         * the original is recycled and must not be used again by the caller.
         */
        public Bitmap replaceIfEnforced(Bitmap original, boolean allowRecyclingOfOriginal)
        {
            if(original == null) return null;

            if(!ShouldEnforce.get())
                return original;

            if(allowRecyclingOfOriginal)
                original.recycle();

            // Every enforced call returns the same Bitmap instance, so callers must not recycle or
            // modify it.
            return SharedBitmapSubstitute.get();
        }

        //region onToggled

        private void showRestartDialog(Activity owner)
        {
            // Not cancelable, so the user has to pick a button; "Revert" only dismisses, which
            // leaves the stored flag as it was because nothing is toggled until one of the other
            // two buttons is pressed.
            new AlertDialog.Builder(owner, LockScreenAppEnv.getLockScreenAppConfig().commonAlertDialogThemeResId)
                    .setMessage("In order for this change to take effect, you must restart the application.")
                    .setPositiveButton("Restart Now", (d, w) -> onRestartNowClicked(d, w))
                    .setNegativeButton("Not Now", (d, w) -> onNotNowClicked(d, w))
                    .setNeutralButton("Revert", (d, w) -> d.dismiss())
                    .setCancelable(false)
                    .show();
        }

        /**
         * Toggles the stored flag before restarting, so the new process reads the flipped value
         * when its shouldEnforce snapshot initializes.
         */
        private void onRestartNowClicked(DialogInterface dialog, int which)
        {
            dialog.dismiss();
            BoolOps.toggle(shouldEnforce_property);
            ContextOps.forceFullApplicationRestart(LockScreenAppEnv.getApplication());
        }

        /**
         * Persists the flip without restarting; the cached ShouldEnforce value keeps the old
         * behaviour until the next launch.
         */
        private void onNotNowClicked(DialogInterface dialog, int which)
        {
            dialog.dismiss();
            BoolOps.toggle(shouldEnforce_property);
        }

        //endregion

        private _BitmaplessMode(final SharedPreferences file, IDebugControlManager dcm)
        {
            // Lazily creates the PersistentBoolean over the given file; the parameter is final so
            // that the anonymous class can capture it.
            shouldEnforce_property = new LazyInitChangeNotifyingProperty<Boolean>() {
              @NonNull
              @Override
              protected IChangeNotifyingProperty<Boolean> onInitialize() {
                  return PersistentBoolean.constructNew()
                          .setFile(file)
                          .setKey("com.misarel.android.debugUtil.DebugPrefs.BitmaplessMode.ShouldEnforce")
                          .setNonNull()
                          .setInitialValue(false);
              }
            };

            // INVARIANT: Lazy init instances

            shouldEnforce_property.initializeIfNecessary();
            {
                // Order matters here: the property must exist before the snapshot reads it, and
                // the placeholder bitmap and drawable are preloaded only when enforcement is on,
                // so a normal launch does not decode the placeholder at this point.
                shouldEnforce.initializeIfNecessary();
                if(shouldEnforce.get())
                {
                    sharedBitmapSubstitute.initializeIfNecessary();
                    sharedBitmapDrawableSubstitute.initializeIfNecessary();
                }
            }

            // INVARIANT: Initialization

            dcm.registerButton(IDebugControlGroup.THIS_APPLICATION, (shouldEnforce_property.get() ? "DISABLE" : "ENABLE") + " 'Bitmapless Mode'", activity -> showRestartDialog(activity));
        }
    }

    /**
     * Marked as a late, debugOnly init hook; it registers a builder callback on the SDK's shared
     * activity debug menu.
     */
    @InvokeOnInit.Late(debugOnly = true)
    private static void debugUtil_onInit()
    {
        MisarelSdkDefaults.getService(SdkDebugService.class)
                .getSharedActivityDebugMenuBuilder()
                .addItem(LockScreenDebugPrefs::setUpDebugOverlayMenuItem);
    }

    public static final String DEBUG_GRAPHICS_TOGGLE_MENU_ITEM_SUB_PATH = "Lock Screen/Toggle Debug Graphics";

    /**
     * The click handler reaches the flag through the LockScreenAppEnv instance rather than through
     * this static method's own state, since the method has no instance.
     */
    private static void setUpDebugOverlayMenuItem(ActivityOptionsMenuItemSpecs specs)
    {
        specs.setSubMenuPath(DEBUG_WIDGET_TOGGLE_MENU_ITEM_SUB_PATH);
        specs.setTitle("Overlay");
        specs.setClickHandler((activity, menuItem) -> {
            BoolOps.toggle(LockScreenAppEnv.get().LockScreenDebugPrefs.AreDebugWidgetsEnabled);
            // Reads the flag back after toggling, so the toast reports the stored value rather
            // than an assumed one.
            LockScreenAppEnvOps.showToastShort("Lock screen debug overlay is now " + (LockScreenAppEnv.get().LockScreenDebugPrefs.AreDebugWidgetsEnabled.get() ? "enabled" : "disabled") + ".");
        });
    }

    public static final String DEBUG_WIDGET_TOGGLE_MENU_ITEM_SUB_PATH = "Lock Screen/Toggle Debug Widgets";

    @Nullable
    public LockScreenConfiguration.ScrollMode getCustomContentScrollMode() { return customContentScrollMode.get(); }

    @Nullable
    public UnlockInputConfig getCustomUnlockInputConfig()
    {
        // Null means no override is selected, and the caller then keeps its own unlock input
        // config; any non-null mode yields a freshly built config object.
        if(customUnlockInputMode.get() == null) return null;

        switch(customUnlockInputMode.get())
        {
            case ANY_DIRECTION_SWIPE: return new UnlockInputConfig.AnyDirectionSwipe();
            // The slider override uses the ring drawable as its icon at a size of 56dp.
            case SLIDER: return Initialize.newInstanceOf(UnlockInputConfig.Slider.class, slider -> {
                slider.sliderIconResId = R.drawable.lock_screen_interaction_widget_ring;
                slider.sliderIconSize = DimensValue.dp(56f);
            });

            // Reached only if a constant is added to UnlockInputMode without a matching case here.
            default: throw new NotImplementedException(customUnlockInputMode.get());
        }
    }

    @Nullable
    public LockScreenConfiguration.InteractionMode getCustomInteractionMode() { return customInteractionMode.get(); }

    @Nullable
    public LockScreenConfiguration.FeedbackButtonPositioning getCustomFeedbackButtonPositioning() { return customFeedbackButtonPositioning.get(); }
}
