/*
 * Enum mirror of ViewPager's scroll-state ints, with a reverse lookup table built once at class
 * load. Integer values map back through fromValue or fromValueNullable, and any unmatched int
 * becomes UNKNOWN, which carries no value.
 */
package com.misarel.mx.android.uiUtil;

import androidx.viewpager.widget.ViewPager;

import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.markerAnnotations.Nullable;

import java.util.Hashtable;

public enum ViewPagerScrollState {
    IDLE(ViewPager.SCROLL_STATE_IDLE),
    DRAGGING(ViewPager.SCROLL_STATE_DRAGGING),
    SETTLING(ViewPager.SCROLL_STATE_SETTLING),
    /**
     * UNKNOWN holds a null value and is kept out of the lookup table, so it is reached only as the
     * fallback for an unmatched int.
     */
    UNKNOWN(null);

    private final static Hashtable<Integer, ViewPagerScrollState> valueBindings = new Hashtable<>();

    static {
        for(ViewPagerScrollState e : ViewPagerScrollState.values()) {
            if (e != UNKNOWN) {
                // The static block runs after every constant is constructed, so values() is
                // complete. UNKNOWN is skipped because getValue throws for it.
                valueBindings.put(e.getValue(), e);
            }
        }
    }

    @Nullable
    private final Integer value;

    ViewPagerScrollState(@Nullable Integer value) {
        this.value = value;
    }

    public static ViewPagerScrollState fromValue(int arg) {
        return valueBindings.containsKey(arg)
                ? valueBindings.get(arg)
                : UNKNOWN;
    }

    @Nullable
    public static ViewPagerScrollState fromValueNullable(@Nullable Integer arg) {
        // Hashtable rejects null keys.
        if (arg == null) {
            return null;
        }
        // A non-null argument follows the same path as fromValue. For example, DRAGGING's int maps
        // back to DRAGGING, and an unlisted int such as 99 maps to UNKNOWN.
        return valueBindings.containsKey(arg)
                ? valueBindings.get(arg)
                : UNKNOWN;
    }

    public int getValue() {
        if (this == UNKNOWN) {
            throw new InvalidOperationException();
        }
        // Only UNKNOWN has a null value, so past the check above unboxing always has a number.
        return value;
    }

    @Override
    public String toString() {
        // The field is read directly, so UNKNOWN prints value=null instead of throwing as getValue
        // would.
        return name() + " (value=" + value + ")";
    }
}
