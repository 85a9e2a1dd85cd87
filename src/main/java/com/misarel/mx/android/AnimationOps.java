/*
 * Reads the android:duration attribute from an animation XML resource, using a parser supplied by
 * ContextOps.
 */
package com.misarel.mx.android;

import android.content.Context;
import android.content.res.XmlResourceParser;

import androidx.annotation.AnimRes;

import com.misarel.mx.java.markerAnnotations.Experimental;

public final class AnimationOps {
    private AnimationOps() {}

    @Experimental
    public static int getDurationFromRes(Context context, @AnimRes int animAsRes) {
        XmlResourceParser parser = ContextOps.getAnimResParserFrom(context, animAsRes);
        int durationParam;
        try {
            // Integer.MIN_VALUE is the not-found sentinel, so a duration actually set to that
            // value would also be rejected.
            durationParam = parser.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                    "duration", Integer.MIN_VALUE);
        } finally {
            // Closing in finally releases the parser even if reading throws. The sentinel check
            // runs only after the parser is closed.
            parser.close();
        }
        if (durationParam == Integer.MIN_VALUE) {
            throw new RuntimeException("Could not find the 'duration'-attribute.");
        }
        return durationParam;
    }
}
