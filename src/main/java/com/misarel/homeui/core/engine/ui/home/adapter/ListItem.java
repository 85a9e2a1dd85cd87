/*
 * Holds one card's data for OfferwallListAdapter, which shows title, description and
 * backgroundImage and checks tag to pick the OPTIMIZE or USER_PROFILE layout.
 */
package com.misarel.homeui.core.engine.ui.home.adapter;

import android.graphics.drawable.Drawable;

public class ListItem {
    public boolean section = false;
    public int id;
    public ListItemTags tag;
    public String title;
    public String description;
    public Drawable imageDrw;
    public Drawable backgroundImage;

    /**
     * Leaves tag null, so the adapter draws such an item as a plain card.
     */
    public ListItem() { }

    public ListItem(int id, ListItemTags tag, String title, String description, Drawable backgroundImage) {
        this.id = id;
        this.tag = tag;
        this.title = title;
        this.description = description;
        this.backgroundImage = backgroundImage;
    }

}
