/*
 * Base for lock screen components that recognise a touch gesture. The component serves as its own
 * touch input handler. The GestureDefinition built in the constructor forwards each start,
 * progress and end check to the three abstract methods, so subclasses only write those checks and
 * the definition and handler stay consistent.
 */
package com.misarel.lockscreen.core.instance;

import android.view.View;

import com.misarel.lockscreen.core.gestureUtil.GestureDefinition;
import com.misarel.lockscreen.core.gestureUtil.IGestureInterpreter;
import com.misarel.lockscreen.core.gestureUtil.IGestureTouchInputHandler;
import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;
import com.misarel.lockscreen.core.gestureUtil.TouchInfo;

/**
 * <i>~ Not to be confused with '{@link IGestureInterpreter}' ~</i>
 * <p>&nbsp;</p>
 * A {@link LockScreenComponentEntity} that implements {@link IGestureInterpreter} functionality,
 * allowing it to track and react to specific motion gestures on the UI.
 * <p>Its {@link #getGestureDefinition() definition} delegates input validation to the abstract
 * {@code isValidGestureTouchInput...} methods.</p>
 */
public abstract class LockScreenGestureInterpreterComponent extends LockScreenComponentEntity implements IGestureInterpreter, IGestureTouchInputHandler {

    private final GestureDefinition gestureDefinition;

    public LockScreenGestureInterpreterComponent(ILockScreen parentLockScreen) {
        super(parentLockScreen);
        // Built once per instance. Each check calls back into this object, so the subclass's
        // current logic decides every result.
        this.gestureDefinition = new GestureDefinition() {
            @Override
            public boolean isValidInputStart(View inputDetectionView, TouchInfo info) {
                return LockScreenGestureInterpreterComponent.this.isValidGestureTouchInputStart(inputDetectionView, info);
            }

            @Override
            public boolean isValidInputProgress(View inputDetectionView, TouchDragInfo info) {
                return LockScreenGestureInterpreterComponent.this.isValidGestureTouchInputProgress(inputDetectionView, info);
            }

            @Override
            public boolean isValidInputEnd(View inputDetectionView, TouchDragInfo info) {
                return LockScreenGestureInterpreterComponent.this.isValidGestureTouchInputEnd(inputDetectionView, info);
            }
        };
    }

    @Deprecated
    @Override
    public final GestureDefinition getGestureDefinition() {
        return this.gestureDefinition;
    }

    /**
     * Final, so subclasses cannot swap in a different handler; gesture touch input is always
     * routed to this component.
     */
    @Override
    public final IGestureTouchInputHandler getGestureTouchInputHandler() {
        return this;
    }

    /**
     * Checks the first touch of a possible gesture; the two methods below receive drag info for
     * its progress and end.
     */
    protected abstract boolean isValidGestureTouchInputStart(View inputDetectionView, TouchInfo info);
    protected abstract boolean isValidGestureTouchInputProgress(View inputDetectionView, TouchDragInfo info);
    protected abstract boolean isValidGestureTouchInputEnd(View inputDetectionView, TouchDragInfo info);
}
