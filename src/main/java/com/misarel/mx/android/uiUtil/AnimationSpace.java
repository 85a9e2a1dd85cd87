/*
 * Wraps Animation's ABSOLUTE, RELATIVE_TO_SELF and RELATIVE_TO_PARENT int constants as a type-safe
 * enum.
 */
package com.misarel.mx.android.uiUtil;

import android.view.animation.Animation;

public enum AnimationSpace {
    ABSOLUTE(Animation.ABSOLUTE),

    RELATIVE_TO_SELF(Animation.RELATIVE_TO_SELF),

    RELATIVE_TO_PARENT(Animation.RELATIVE_TO_PARENT);

    /**
     * The matching Animation int constant, for APIs that take the raw int.
     */
    public final int AssociatedConstant;

    private AnimationSpace(final int associatedConstant) {
        this.AssociatedConstant = associatedConstant;
    }
}
