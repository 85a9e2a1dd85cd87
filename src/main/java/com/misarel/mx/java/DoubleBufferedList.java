/*
 * Keeps two lists: items are added to and removed from the back buffer while callers read the
 * front one, and a swap makes the collected items readable.
 */
package com.misarel.mx.java;

import java.util.ArrayList;

public final class DoubleBufferedList<T> {

    // Private state

    private ArrayList<T> frontBuffer = new ArrayList<>();
    private ArrayList<T> backBuffer = new ArrayList<>();

    // Procedures

    public void addToBackBuffer(T arg) {
        backBuffer.add(arg);
    }

    public void clearBackBuffer() {
        backBuffer.clear();
    }

    public void clearFrontBuffer() {
        frontBuffer.clear();
    }

    /**
     * The returned list is the live front list, so after a swap that same object becomes the back
     * buffer.
     */
    public Iterable<T> readFrontBuffer() {
        return frontBuffer;
    }

    public void removeFromBackBuffer(T arg) {
        backBuffer.remove(arg);
    }

    // Helpers

    public void swapBuffers() {
        ArrayList<T> f = frontBuffer;
        frontBuffer = backBuffer;
        backBuffer = f;
    }

    /**
     * Clearing after the swap empties the old front, so the next round of additions starts empty.
     */
    public void swapBuffersAndClearBackBuffer() {
        swapBuffers();
        clearBackBuffer();
    }

}
