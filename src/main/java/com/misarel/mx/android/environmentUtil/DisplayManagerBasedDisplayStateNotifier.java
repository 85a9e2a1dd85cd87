/*
 * Reports whether one display is on by listening to DisplayManager change callbacks. The display
 * is id 0 unless overrideDisplayId is given. The listener runs on the supplied Handler; it caches
 * each new raw state in lastReceivedStateCode and then calls the inherited
 * handleIsTurnedOnStateChange. evaluateWhetherIsTurnedOn maps the cached code, or the live state
 * before any event, to on or off. onDestroyStarting unregisters the listener and clears the
 * references.
 */
package com.misarel.mx.android.environmentUtil;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.view.Display;

import androidx.annotation.Nullable;

import com.misarel.mx.android.ContextOps;

@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
public final class DisplayManagerBasedDisplayStateNotifier extends DisplayStateNotifier {
    /**
     * Equals KITKAT_WATCH, the level named by the TargetApi annotation.
     */
    public static final int MIN_API_LEVEL = 20;

    private static final int DEFAULT_DISPLAY_ID = 0;

    private DisplayManager displayManager;
    private DisplayManager.DisplayListener displayListener;
    private Display observedDisplay;
    private Integer lastReceivedStateCode;

    public DisplayManagerBasedDisplayStateNotifier(Context context, Handler asyncDispatchHandler, @Nullable Integer overrideDisplayId /* = null */) {
        displayManager = ContextOps.getDisplayManagerFrom(context);
        observedDisplay = displayManager.getDisplay(overrideDisplayId != null ? overrideDisplayId : DEFAULT_DISPLAY_ID);

        displayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
            }

            @Override
            public void onDisplayRemoved(int displayId) {
            }

            @Override
            public void onDisplayChanged(int displayId) {
                if (observedDisplay.getDisplayId() != displayId) return; // Ignore this event.

                int currentRawState = observedDisplay.getState();
                // Lets handleIsTurnedOnStateChange run only when the raw state differs from the
                // cached one; the first event always passes because the cache starts as null.
                if (lastReceivedStateCode != null && lastReceivedStateCode == currentRawState) return; // Ignore this event.

                lastReceivedStateCode = currentRawState;
                handleIsTurnedOnStateChange();
            }
        };
        displayManager.registerDisplayListener(displayListener, asyncDispatchHandler);

        // Initial update.
        handleIsTurnedOnStateChange();
    }

    @Override
    protected boolean evaluateWhetherIsTurnedOn() {
        int unknownOrCurrentState = lastReceivedStateCode != null ? lastReceivedStateCode : observedDisplay.getState();

        switch (unknownOrCurrentState) {
            // Any code other than the four listed below, such as Display.STATE_UNKNOWN, is logged
            // and then treated as off.
            default:
                _Log.w("Could not (currently) evaluate whether is turned on or off. (State code = " + unknownOrCurrentState + ")");
                // Intentional: Fall-Through

            case Display.STATE_OFF:
            case Display.STATE_DOZE:
            case Display.STATE_DOZE_SUSPEND:
                return false;

            case Display.STATE_ON:
                return true;
        }
    }

    @Override
    protected void onDestroyStarting() {
        displayManager.unregisterDisplayListener(displayListener);
        displayManager = null;
        displayListener = null;
        observedDisplay = null;
    }
}
