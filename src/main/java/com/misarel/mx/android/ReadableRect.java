package com.misarel.mx.android;

/**
 * Read-only integer rectangle; subclasses decide where the edges come from.
 */
public abstract class ReadableRect {

    /**
     * No ordering between left and right or top and bottom is enforced here.
     */
    public abstract int getLeft();

    public abstract int getTop();

    public abstract int getRight();

    public abstract int getBottom();
}
