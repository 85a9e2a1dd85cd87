/*
 * Renders a pattern code as a 300×300 PNG: one grey dot per grid cell, plus a black arrow bitmap
 * scaled, rotated and centred between each consecutive pair of nodes. The plaintext overload
 * splits the '&'-joined node numbers into integers and passes them to the list overload, which
 * draws and compresses the image. A late-init hook also registers a debug button that logs the
 * results of RectOps.subdivide for a fixed rectangle along each axis, and it has no effect on the
 * image.
 */
package com.misarel.lockscreen.core.passCode.pattern;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.lockscreen.core.passCode.PlaintextPassCode;
import com.misarel.mx.android.BitmapOps;
import com.misarel.mx.android.MatrixOps;
import com.misarel.mx.android.RectOps;
import com.misarel.mx.android.RectfOps;
import com.misarel.mx.java.AnonymousLogger;
import com.misarel.mx.java.ArrayOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.vecMathUtil.Axis2;
import com.misarel.mx.java.vecMathUtil.Vector2fOps;
import javax.vecmath.Tuple2f;
import javax.vecmath.Vector2f;

import java.util.ArrayList;

final class PatternCodeImageGenerator {

    private PatternCodeImageGenerator() {
    }

    /**
     * Fixed canvas size. The cell grid and the arrow size are both derived from it, so changing it
     * rescales the whole drawing.
     */
    private static final int IMAGE_WIDTH = 300;
    private static final int IMAGE_HEIGHT = 300;

    @InvokeOnInit.Late
    private static void onInit() {
        // The debug rectangle spans 100..400 by 50..150, which is 300 wide and 100 high, so each
        // of the three strips should come out 100 wide along X and about 33 high along Y.
        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerButton(IDebugControlGroup.UNSPECIFIED, "Do RectOps.subdivide(...) test", buttonClickEvent -> {
            Rect baseRect = new Rect();
            baseRect.left = 100;
            baseRect.top = 50;
            baseRect.right = 400;
            baseRect.bottom = 150;

            AnonymousLogger logger = Logger.DIRECT;

            {
                String baseRectString = String.valueOf(baseRect);
                logger.d(PatternCodeImageGenerator.class, "Original: " + baseRectString);
            }

            Rect[] rList = RectOps.subdivide(baseRect, Axis2.X, 3);
            {
                String rListString = ArrayOps.toMultiLineString(rList);
                logger.d(PatternCodeImageGenerator.class, "\n3 subdivisons, x-direction:\n" + rListString);
            }

            rList = RectOps.subdivide(baseRect, Axis2.Y, 3);
            {
                String rListString = ArrayOps.toMultiLineString(rList);
                logger.d(PatternCodeImageGenerator.class, "\n3 subdivisons, y-direction:\n" + rListString);
            }
        });
    }

    /**
     * Entries are 1-based node numbers in drawing order, and each must lie in 1..MATRIX_SIZE or
     * the cell lookup indexes out of bounds. A list with fewer than two entries draws only the
     * dots.
     */
    public static byte[] produceFor(ArrayList<Integer> patternNodeSequence) {
        Bitmap bmp = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        RectF canvasBaseRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        Tuple2f canvasBaseSize = RectfOps.getSizeFrom(canvasBaseRect);

        /*
         * Division of the canvas into cells:
         *
         * ===#===|===#===|===#===
         * ===#===|===#===|===#===
         * ===#===|===#===|===#===
         */
        RectF[][] cellMatrix = RectfOps.subdivideXY(canvasBaseRect, PatternNodeConst.MATRIX_WIDTH, PatternNodeConst.MATRIX_HEIGHT);

        // The arrow bitmap's own bounds serve as the source rectangle that setRectToRect maps onto
        // arrowRect.
        Bitmap arrowBmp = LockScreenAppEnvOps.getBitmapRes(R.drawable.pattern_recovery_code_swipe_between_nodes_base_arrow);
        RectF arrowBaseRect = new RectF(0, 0, arrowBmp.getWidth(), arrowBmp.getHeight());

        // On a 300×300 canvas the arrow is 75 wide and 25 high, and it points along +x before
        // rotation.
        final RectF arrowRect = new RectF(0, 0, (canvasBaseSize.x / 4.0f), (canvasBaseSize.y / 12.0f));
        final Vector2f arrowRectSize = RectfOps.getSizeFrom(arrowRect);

        // The pivot is the arrow's centre, (37.5, 12.5), so the rotation spins the arrow in place
        // rather than swinging it around its corner.
        Vector2f arrowRectPivot = new Vector2f(arrowRectSize);
        arrowRectPivot.scale(0.5f); // Position of the pivot relative to arrowRect.

        Paint dotPaint = new Paint();
        dotPaint.setColor(0xFF_88_88_88);
        dotPaint.setAntiAlias(true);

        Paint fillPaint = new Paint();
        // SRC_IN recolours every opaque pixel of the arrow to black while keeping the bitmap's
        // alpha shape.
        fillPaint.setColorFilter(new PorterDuffColorFilter(0xFF_00_00_00, PorterDuff.Mode.SRC_IN));
        fillPaint.setAntiAlias(true);

        Matrix transform = new Matrix();

        // Reference direction for the angle: an arrow from A to B is rotated by the signed angle
        // from +x to B−A.
        final Vector2f rightVec = Vector2fOps.newRight();
        final Vector2f arrowRectPivotOffset = Vector2fOps.newOne();
        arrowRectPivotOffset.scale(0.5f);

        // Dots are drawn for every cell before any arrows, so arrows paint over the dots. Cells
        // are indexed [column][row].
        for (int x = 0; x < cellMatrix.length; x += 1)
            for (int y = 0; y < cellMatrix[x].length; y += 1) {
                {
                    Logger.DIRECT.d(PatternCodeImageGenerator.class, "(ix=" + x + ", iy=" + y + ") --> " + String.valueOf(cellMatrix[x][y]));
                }

                canvas.drawCircle(cellMatrix[x][y].centerX(), cellMatrix[x][y].centerY(), 8, dotPaint);
            }

        for (int i = 0; i < patternNodeSequence.size() - 1; ++i) {
            // Node numbers are 1-based, so they are shifted to 0-based grid indices here.
            int iFrom = patternNodeSequence.get(i) - 1;
            int iTo = patternNodeSequence.get(i + 1) - 1;

            // Index modulo width gives the column and index divided by height gives the row. For
            // example node 6 becomes index 5, which is column 2, row 1.
            Vector2f pointA = RectfOps.getCenterFrom(cellMatrix[iFrom % PatternNodeConst.MATRIX_WIDTH][iFrom / PatternNodeConst.MATRIX_HEIGHT]);
            Vector2f pointB = RectfOps.getCenterFrom(cellMatrix[iTo % PatternNodeConst.MATRIX_WIDTH][iTo / PatternNodeConst.MATRIX_HEIGHT]);

            Vector2f deltaAB = Vector2fOps.deltaBetween(pointA, pointB);

            // base is pointA minus half the arrow size, which is the top-left corner an arrow
            // centred on A would have.
            Vector2f base = new Vector2f();
            {
                Vector2fOps.addScaledTo(base, arrowRectSize, -0.5f);
            }
            base.add(pointA);

            // Half the A→B delta, which moves the arrow's centre from A to the midpoint of the
            // segment.
            Vector2f arrowRectCenterPtOffset = new Vector2f(deltaAB);
            arrowRectCenterPtOffset.scale(0.5f);

            // With centres A(50,50) and B(150,50): base is (12.5,37.5), the offset is (50,0), and
            // the corner is (62.5,37.5), so the 75-wide arrow spans 62.5..137.5 and is centred at
            // 100.
            Vector2f arrowRectPivotPt = new Vector2f();
            {
                Vector2fOps.addScaledTo(arrowRectPivotPt, base, 1f);
                Vector2fOps.addScaledTo(arrowRectPivotPt, arrowRectCenterPtOffset, 1f);
            }

            // The matrix is reused, so it is reset every pass. The order is scale into arrowRect,
            // then rotate about the pivot in arrowRect space, then translate to the corner.
            // Translating before rotating would rotate around the wrong point.
            transform.reset();
            transform.setRectToRect(arrowBaseRect, arrowRect, Matrix.ScaleToFit.FILL);

            // Matrix rotation takes degrees, while signedAngleBetween is converted from radians.
            MatrixOps.postRotateTo(
                    transform,
                    (float) Math.toDegrees(Vector2fOps.signedAngleBetween(rightVec, deltaAB)),
                    arrowRectPivot);

            MatrixOps.postTranslateTo(transform, arrowRectPivotPt);

            canvas.drawBitmap(arrowBmp, transform, fillPaint);
        }

        // PNG is lossless, so the quality value of 100 does not change the pixels. The bytes are
        // the only result, and the bitmap is not returned.
        byte[] result = BitmapOps.compress(bmp, Bitmap.CompressFormat.PNG, 100);

        return result;
    }

    /**
     * A malformed or empty segment in the string makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static byte[] produceFor(PlaintextPassCode passCode) {
        // The plaintext value holds the node numbers separated by '&'.
        ArrayList<Integer> patternNodeSequence = new ArrayList<>();
        {
            String[] nodeNumberStrings = passCode.StringValue.split("&");
            for (String nodeNumberString : nodeNumberStrings)
                patternNodeSequence.add(Integer.parseInt(nodeNumberString));
        }

        return produceFor(patternNodeSequence);
    }

}
