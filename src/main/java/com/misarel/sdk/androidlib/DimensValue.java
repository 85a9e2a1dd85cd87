/*
 * Holds one size, either a number with a unit or a dimension resource id, and turns it into pixels
 * only when a Context is supplied. The static factories are the only way to build one: five of
 * them fix a unit with a float, and resId stores a resource instead. toPx does the conversion, and
 * the three integer methods round its float result in different directions. Instances never change
 * after construction.
 */
package com.misarel.sdk.androidlib;

import android.content.Context;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.exceptions.NotImplementedException;

public final class DimensValue {

    public static DimensValue cm(float value) {
        return new DimensValue(
                DimensValue.Unit.CM,
                value
        );
    }

    public static DimensValue dp(float value) {
        return new DimensValue(
                DimensValue.Unit.DP,
                value
        );
    }

    public static DimensValue mm(float value) {
        return new DimensValue(
                DimensValue.Unit.MM,
                value
        );
    }

    public static DimensValue px(float value) {
        return new DimensValue(
                DimensValue.Unit.PX,
                value
        );
    }

    public static DimensValue resId(@DimenRes int dimenResId) {
        return new DimensValue(
                dimenResId
        );
    }

    public static DimensValue sp(float value) {
        return new DimensValue(
                DimensValue.Unit.SP,
                value
        );
    }

    public int ceilToPx(Context ctx) {
        return fp.ceilToInt(
                toPx(ctx)
        );
    }

    public int floorToPx(Context ctx) {
        return fp.floorToInt(
                toPx(ctx)
        );
    }

    /**
     * Math.round rounds half up, so 2.5f gives 3 and 2.4f gives 2.
     */
    public int roundToPx(Context ctx) {
        return Math.round(
                toPx(ctx)
        );
    }

    /**
     * A PX value comes back unchanged, and the other units go through ContextOps conversions that
     * need ctx. Each default branch throws for an enum constant that has no case here.
     */
    public float toPx(Context ctx) {
        switch (type) {
            case VALUE:
                // unit is null only for RESOURCE instances, and those never reach this inner
                // switch, so switching on it cannot hit a null.
                switch (unit) {
                    case PX:  return value;
                    case DP:  return ContextOps.dpToPx(ctx, value);
                    case SP:  return ContextOps.spToPx(ctx, value);
                    case MM:  return ContextOps.mmToPx(ctx, value);
                    case CM:  return ContextOps.cmToPx(ctx, value);
                    default:  throw new NotImplementedException(unit);
                }
            case RESOURCE:
                return ContextOps.getDimenResFrom(ctx, dimenResId);
            default:
                throw new NotImplementedException(type);
        }
    }

    /**
     * Value instances leave dimenResId null.
     */
    private DimensValue(Unit unit, float value) {
        type = Type.VALUE;
        this.unit = unit;
        this.value = value;
    }

    /**
     * Resource instances leave unit null and value at 0.
     */
    private DimensValue(@DimenRes int dimenResId) {
        type = Type.RESOURCE;
        this.dimenResId = dimenResId;
    }

    @NonNull private final Type type;

    @Nullable private Unit unit;

    private float value;

    @DimenRes
    @Nullable private Integer dimenResId;

    private enum Type {
        VALUE,
        RESOURCE
    }

    private enum Unit {
        PX,
        DP,
        SP,
        MM,
        CM
    }
}
