/*
 * Mutable, cloneable description of one options-menu item: sub-menu path, title, click listener
 * and enabled flag. Its fluent setters return the same instance for chaining, and items start
 * enabled.
 */
package com.misarel.mx.android.uiUtil.guiBuilding;

import android.app.Activity;
import android.view.MenuItem;

import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.miscUtil.AbstractCloneable;

public final class ActivityOptionsMenuItemSpecs extends AbstractCloneable<ActivityOptionsMenuItemSpecs> {
    private String subMenuPath;
    private String title;
    private ClickListener clickListener;
    private boolean isEnabled = true;


    public ClickListener getClickListener() {
        return clickListener;
    }

    public String getSubMenuPath() {
        return subMenuPath;
    }

    public String getTitle() {
        return title;
    }

    public ActivityOptionsMenuItemSpecs initialize(final String subMenuPath, final String title, final ClickListener clickListener) {
        return setSubMenuPath(subMenuPath).setTitle(title)
                .setClickListener(clickListener);
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Wraps a void handler in a ClickListener that always returns true, telling the menu the click
     * was handled; a null handler clears the listener.
     */
    public ActivityOptionsMenuItemSpecs setClickHandler(final ClickHandler clickHandler) {
        if (clickHandler == null) return setClickListener(null);

        return setClickListener((hostActivity, targetItem) -> {
            clickHandler.onClick(hostActivity, targetItem);
            return true;
        });
    }

    public ActivityOptionsMenuItemSpecs setClickListener(final ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public ActivityOptionsMenuItemSpecs setEnabled(final boolean isEnabled) {
        this.isEnabled = isEnabled;
        return this;
    }

    /**
     * The chunks are combined with '/' as separator, the same separator ActivityOptionsMenuBuilder
     * splits on to build nested sub-menus.
     */
    public ActivityOptionsMenuItemSpecs setSubMenuPath(final String... subMenuPathChunks) {
        subMenuPath = StringOps.appendEndToEndSeparatedBy('/', subMenuPathChunks);
        return this;
    }

    public ActivityOptionsMenuItemSpecs setTitle(final String title) {
        this.title = title;
        return this;
    }


    // Nested.
    public interface ClickHandler {
        void onClick(final Activity hostActivity, final MenuItem targetItem);
    }

    /**
     * The boolean result is handed back from the menu item's click listener, so returning false
     * leaves the click unconsumed.
     */
    public interface ClickListener {
        boolean onClick(final Activity hostActivity, final MenuItem targetItem);
    }
}
