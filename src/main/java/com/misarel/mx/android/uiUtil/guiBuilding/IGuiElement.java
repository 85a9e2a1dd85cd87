/*
 * Marks a GUI element that exposes the Android View at its root.
 */
package com.misarel.mx.android.uiUtil.guiBuilding;

import android.view.View;

public interface IGuiElement
{
    public abstract View getRootView();
}
