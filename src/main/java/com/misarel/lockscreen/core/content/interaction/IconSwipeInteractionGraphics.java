/*
 * Base class for icon-swipe interaction graphics. The constructor takes the overlay, the ad layout
 * environment and the gesture interpreter from the interpreter it is given, finds the graphics
 * destination view, creates an effects player on the overlay's effects panel at the main depth,
 * and subscribes to unlock-gesture signals on the overlay's common event bus. Subclasses set
 * themselves up in onSubclassInit and react in onInteractionGesturePerformed. The base filters
 * incoming signals so that this hook fires only for completed, past-threshold content-interaction
 * gestures while the overlay is in icon-swipe mode. A reset clears any running animation.
 */
package com.misarel.lockscreen.core.content.interaction;

import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.content.layout.LockScreenAdLayoutEnvironment;
import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;
import com.misarel.lockscreen.core.instance.LockScreenComponentEntity;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.LockScreenSignal;
import com.misarel.lockscreen.core.instance.UnlockInputType;
import com.misarel.mx.android.uiUtil.canvasFx.CanvasFxAnimPlayer;

public abstract class IconSwipeInteractionGraphics extends LockScreenComponentEntity {
//================================================================================
//    Construction
//================================================================================

    public IconSwipeInteractionGraphics(@NonNull final InteractionGestureInterpreter gestureInterpreter) {
        super(gestureInterpreter.Overlay);

        this.GestureInterpreter = gestureInterpreter;
        this.AdLayoutEnv = gestureInterpreter.AdLayoutEnv;
        this.LsOverlay = gestureInterpreter.Overlay;
        // Replaces the parent given to the super constructor with the overlay's root view scope.
        overwriteParent(this.LsOverlay.RootViewScope);
        this.GfxViewDest = (ViewGroup) this.LsOverlay.findViewById(R.id.interactionGestureGfxViewDest);
        this.FxAnimPlayer = new CanvasFxAnimPlayer(this.LsOverlay.FxPanel, InteractionGestureConfig.MAIN_GFX_DEPTH, this.LsOverlay.GuiUpdater);
        FxAnimPlayer.setParent(this);
        LsOverlay.CommonEventBus.addCallback(LockScreenSignal.UnlockGestureInput.class, this::onUnlockGestureInput);

        // Runs last, so every final field is already assigned. A subclass's own field initializers
        // have not run yet, though, because Java runs them only after the super constructor
        // returns.
        this.onSubclassInit();
    }

//================================================================================
//    Properties
//================================================================================

    protected final LockScreenOverlay LsOverlay;

    protected final LockScreenAdLayoutEnvironment AdLayoutEnv;

    protected final InteractionGestureInterpreter GestureInterpreter;

    protected final ViewGroup GfxViewDest;

    protected final CanvasFxAnimPlayer FxAnimPlayer;

//================================================================================
//    Implementation
//================================================================================

    protected void onSubclassInit() {
        // override point
    }

    protected void onInteractionGesturePerformed(TouchDragInfo touchDragInfo) {
        // override point
    }

    private void onUnlockGestureInput(LockScreenSignal.UnlockGestureInput signal) {
        // Each check returns early. A signal has to pass all four (icon-swipe mode, content
        // interaction, completed stage, past threshold) to reach the subclass hook.
        if (this.LsOverlay.getCurrentlyConfiguredInteractionMode() != LockScreenConfiguration.InteractionMode.ICON_SWIPE) {
            return; }
        if (signal.type != UnlockInputType.CONTENT_INTERACTING) {
            return; }
        if (signal.stage != LockScreenSignal.UnlockGestureInput.Stage.COMPLETED) {
            return; }
        if (!signal.isPastThreshold) {
            return; }

        this.onInteractionGesturePerformed(signal.touchDragInfo);
    }

    @CallSuper
    @Override
    public void onLockScreenReset(boolean animate) {
        // Subclasses that override this must call super (per @CallSuper), or a running animation
        // would survive the reset.
        this.FxAnimPlayer.clearCurrentAnim();
    }
}
