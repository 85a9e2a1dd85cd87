/*
 * Builds layout params of the concrete class that a LinearLayout or FrameLayout parent expects, so
 * that a child can be sized for that parent.
 */
package com.misarel.mx.android;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.misarel.mx.java.exceptions.NotImplementedException;

public final class ViewGroupOps {
    private ViewGroupOps() { }

    /**
     * Subclasses of either layout also match through instanceof, with LinearLayout checked first;
     * any other ViewGroup throws NotImplementedException.
     */
    public static ViewGroup.LayoutParams createCorrespondingLayoutParams(ViewGroup viewGroup, int width, int height) {
        if(viewGroup instanceof LinearLayout) {
            return new LinearLayout.LayoutParams(width, height);
        }
        else if(viewGroup instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(width, height);
        }
        else { throw new NotImplementedException(); }
    }
}
