package com.misarel.mx.android.uiUtil;

import android.view.animation.Animation;

import androidx.annotation.NonNull;

import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.time.TimeSpan;

/**
 * Animation whose duration can be given as a TimeSpan; subclasses override applyTransformation.
 */
public class MxAnimation extends Animation {

    public MxAnimation(@NonNull final TimeSpan duration) {
        // Animation takes milliseconds, so the span is converted to a whole number of them.
        setDuration(duration.toLong(TimeUnit.MILLISECONDS));
    }

    /**
     * No duration is set; Animation defaults to 0 until setDuration is called.
     */
    public MxAnimation() {
    }
}
