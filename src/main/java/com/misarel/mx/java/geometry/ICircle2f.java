/*
 * Read-only circle with a float centre and radius; Editable adds the setters that CircleOps writes
 * through.
 */
package com.misarel.mx.java.geometry;

public interface ICircle2f
{
    float getCenterX();

    float getCenterY();

    float getRadius();

    interface Editable extends ICircle2f
    {
        void setCenterX(float value);

        void setCenterY(float value);

        void setRadius(float value);
    }
}
