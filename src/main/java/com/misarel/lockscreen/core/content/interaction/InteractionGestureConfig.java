/*
 * Static holder for interaction-gesture constants and for the persisted choice of graphics
 * implementation. The static initializer builds a non-null persistent enum in the app's main
 * preferences, defaulting to OVERLAY_BASED, and exposes it only through the read-only
 * SelectedGraphicsImpl. A late init hook registers a debug cycler button that edits the same
 * underlying property. The size constants are converted to pixels once, when the class loads.
 */
package com.misarel.lockscreen.core.content.interaction;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.mx.android.serializationUtil.PersistentEnum;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IHasId;

public final class InteractionGestureConfig {
//================================================================================
//    Construction
//================================================================================

    private InteractionGestureConfig() {
        // static class -- no instances
    }

    @InvokeOnInit.Late
    private static void onInit() {
        // The debug control receives the writable PersistentEnum, while other code sees only the
        // read-only property interface.
        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerEnumCyclerButton(
            IDebugControlGroup.LOCK_SCREEN,
            "Selected Graphics Impl.",
            GraphicsImpl.class,
            selectedGraphicsImpl);
    }

//================================================================================
//    Declarations
//================================================================================

    /** See 'selectedGraphicsImpl' and 'SelectedGraphicsImpl' below. */
    public enum GraphicsImpl implements IHasId {
        CIRCLE_BASED(1),
        OVERLAY_BASED(2);

        private GraphicsImpl(final int id) {
            this.id = id; }

        @Override
        public int getId() {
            return this.id; }

        private final int id;
    }

//================================================================================
//    Config Settings
//================================================================================

    /** Gfx depth of the main interaction graphics. */
    public static final int MAIN_GFX_DEPTH = 0;

    /** Gfx depth of icon hints. */
    public static final int HINT_GFX_DEPTH = -1;

    /** Height of the area in which an interaction gesture is initiated. */
    public static final float GESTURE_INITIATION_AREA_HEIGHT =
        LockScreenAppEnvOps.getDimenRes(R.dimen.LockScreen_InteractionGestureInitAreaHeight);

    /** Currently selected interaction-gesture graphics implementation. */
    public static final IChangeNotifyingReadableProperty<GraphicsImpl> SelectedGraphicsImpl;

    /** Upward drag distance threshold (1.5 cm). */
    public static final float UP_DRAG_THRESHOLD_DIST = LockScreenAppEnvOps.cmToPx(1.5f);

//================================================================================
//    Internal
//================================================================================

    private static final PersistentEnum<GraphicsImpl> selectedGraphicsImpl;
    static {
        // The stored selection lives under this key in MainPrefs, so changing the key string would
        // make earlier saved choices unreachable and fall back to OVERLAY_BASED.
        selectedGraphicsImpl = (PersistentEnum) PersistentEnum.constructNew(GraphicsImpl.class)
            .setFile(LockScreenAppEnv.get().MainPrefs)
            .setKey("com.misarel.android.lockScreen.content.widgets.InteractionGestureConfig.selectedGraphicsImpl___postV1_9_7_0")
            .setNonNull()
            .setInitialValue(GraphicsImpl.OVERLAY_BASED);
        // The public field and the private field refer to the same instance, so changes made
        // through the debug cycler are what readers of SelectedGraphicsImpl observe.
        SelectedGraphicsImpl = selectedGraphicsImpl;
    }
}
