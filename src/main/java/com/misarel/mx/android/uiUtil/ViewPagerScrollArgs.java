/*
 * Immutable holder for one scroll reading: a page position, a fractional offset and a pixel
 * offset. The values are stored exactly as given, with no range checks, and toString prints all
 * three.
 */
package com.misarel.mx.android.uiUtil;

import com.misarel.mx.java.markerAnnotations.Immutable;

@Immutable
public final class ViewPagerScrollArgs {
    public final int Position;
    public final float PositionOffsetFrac;
    public final int PositionOffsetPixels;

    public ViewPagerScrollArgs(
            int position,
            float positionOffsetFrac,
            int positionOffsetPixels) {
        Position = position;
        PositionOffsetFrac = positionOffsetFrac;
        PositionOffsetPixels = positionOffsetPixels;
    }

    @Override
    public String toString() {
        return "ViewPagerScrollArgs{" +
                "Position=" + Position +
                ", PositionOffsetFrac=" + PositionOffsetFrac +
                ", PositionOffsetPixels=" + PositionOffsetPixels +
                '}';
    }
}
