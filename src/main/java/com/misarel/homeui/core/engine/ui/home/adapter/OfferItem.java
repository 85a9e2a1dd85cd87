/*
 * Plain holder of one offer card's id, texts and images, shaped like ListItem but with no tag. The
 * four-argument constructor leaves imageDrw unset and section false.
 */
package com.misarel.homeui.core.engine.ui.home.adapter;

import android.graphics.drawable.Drawable;

public class OfferItem {
    public boolean section = false;
    public int id;
    public String title;
    public String description;
    public Drawable imageDrw;
    public Drawable backgroundImage;

    public OfferItem() { }

    public OfferItem(int id, String title, String description, Drawable backgroundImage) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.backgroundImage = backgroundImage;
    }

}
