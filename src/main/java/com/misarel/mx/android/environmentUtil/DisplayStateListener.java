/*
 * Abstract, deprecated base that watches one display through DisplayManager and turns its state
 * changes into overridable hooks. Subclasses supply the Context and Handler and may override the
 * display id. These methods are called from the base constructor, so the overrides run before
 * subclass fields are initialized. Each callback that brings a new raw state for the observed
 * display updates lastKnownStateId. It then calls onTurnedOn for STATE_ON or onTurnedOff for
 * STATE_OFF, and onDisplayStateChanged for every new state. dispose unregisters the listener once;
 * later calls return early.
 */
package com.misarel.mx.android.environmentUtil;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.view.Display;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.interfaces.IDisposable;

@Deprecated
@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
public abstract class DisplayStateListener implements IDisposable {
    public static final int TARGET_API_LEVEL = 20;

    private static final int DEFAULT_DISPLAY_ID = 0;

    private final Display observedDisplay;
    private DisplayManager displayManager;
    private DisplayManager.DisplayListener displayListener;
    private Integer lastKnownStateId;
    private boolean isDisposed;

    /**
     * Constructor: Binds the display listener and records the initial state.
     */
    public DisplayStateListener() {
        displayManager = ContextOps.getDisplayManagerFrom(declareContext());
        observedDisplay = displayManager.getDisplay(overrideDisplayId());

        displayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
            }

            @Override
            public void onDisplayRemoved(int displayId) {
            }

            @Override
            public void onDisplayChanged(int displayId) {
                __onDisplayChanged(displayId);
            }
        };
        displayManager.registerDisplayListener(displayListener, declareHandler());

        // Seeds the cache with the current state, so the first callback is ignored unless the
        // state really changed; no hook fires for this initial state.
        lastKnownStateId = observedDisplay.getState();
    }

    private void __onDisplayChanged(int displayId) {
        if (observedDisplay.getDisplayId() != displayId)
            return; // Ignore this event.

        int currentRawState = observedDisplay.getState();
        if (lastKnownStateId != null && lastKnownStateId == currentRawState)
            return; // Ignore this event.

        lastKnownStateId = currentRawState;

        // Doze and all other states trigger neither the on nor the off hook, only
        // onDisplayStateChanged below.
        switch (currentRawState) {
            case Display.STATE_ON:
                onTurnedOn();
                break;

            case Display.STATE_OFF:
                onTurnedOff();
                break;
        }

        onDisplayStateChanged(currentRawState);
    }

    /**
     * Removes this as a display listener from the display manager.
     */
    @Override
    public final void dispose() {
        if (isDisposed)
            return;
        // Set before unregistering, so a second dispose returns early instead of using the nulled
        // displayManager.
        isDisposed = true;

        displayManager.unregisterDisplayListener(displayListener);
        displayManager = null;
        displayListener = null;
    }

    protected void onTurnedOn() {
    }

    protected void onTurnedOff() {
    }

    protected void onDisplayStateChanged(int stateConst) {
    }

    protected int overrideDisplayId() {
        return DEFAULT_DISPLAY_ID;
    }

    /**
     * Unboxes the cached state, which the constructor sets before it returns.
     */
    public final int lastKnownStateId() {
        return lastKnownStateId;
    }

    // ========================================================= < Abstract / Contracted > =========================================================

    /**
     * Declares the {@link Context} the underline {@link DisplayManager} will be retrieved from.
     */
    protected abstract Context declareContext();

    /**
     * Declares the {@link Handler} to be used in logic that requires subscribing through an event listener.
     */
    protected abstract Handler declareHandler();
}
