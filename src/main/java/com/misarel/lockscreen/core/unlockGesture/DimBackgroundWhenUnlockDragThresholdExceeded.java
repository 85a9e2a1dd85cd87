/*
 * Dims the lock screen background while an unlock drag is beyond its unlocking threshold. For each
 * newly created gesture interpreter it registers one token object as a dimming advocate on the
 * interpreter's overlay. Every progress update adds or removes that token depending on the gesture
 * system's threshold test. Cancellation and overlay reset always remove it.
 */
package com.misarel.lockscreen.core.unlockGesture;

import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.init.InvokeOnInit;

final class DimBackgroundWhenUnlockDragThresholdExceeded
{

    /////////////////////////////
    // PRIVATE STATIC METHODS  //
    /////////////////////////////

    @InvokeOnInit.Late
    private static void onInit() {
        UnlockGestureInterpreter.InstanceCreated.addCallback(
                (Action1<UnlockGestureInterpreter>) newGestureInterpreter -> {
                    // A fresh identity token for each interpreter, so that adding and removing it
                    // affects only this interpreter's claim on the dimming.
                    Object backgroundDimmingAdvocate = new Object();
                    LockScreenOverlay associatedOverlay = newGestureInterpreter.AssociatedOverlay;
                    newGestureInterpreter.GestureProgressChanged.addCallback(
                            (Action1<TouchDragInfo>) recentGestureInfo -> {
                                // The threshold is re-checked on every progress update, so
                                // dragging back below the threshold removes the dimming again
                                // before release.
                                if (newGestureInterpreter.getGestureSystem().isPastUnlockingThreshold(recentGestureInfo)) {
                                    associatedOverlay.BackgroundImageDimming.addAdvocate(backgroundDimmingAdvocate);
                                }
                                else {
                                    associatedOverlay.BackgroundImageDimming.removeAdvocate(backgroundDimmingAdvocate);
                                }
                            });
                    // A cancelled gesture never leaves the background dimmed, even if it ended
                    // beyond the threshold.
                    newGestureInterpreter.GestureCancelled.addCallback(
                            (Action1<TouchDragInfo>) recentGestureInfo -> {
                                associatedOverlay.BackgroundImageDimming.removeAdvocate(backgroundDimmingAdvocate);
                            });
                    // Stop dimming when the overlay gets reset.
                    associatedOverlay.Reset.addCallback(
                            () -> associatedOverlay.BackgroundImageDimming.removeAdvocate(backgroundDimmingAdvocate)
                    );
                });
    }

}
