/*
 * Plain row data with public fields read directly by adapters. The three-argument constructor
 * fills title, description and backgroundImage, leaving imageDrw null and section false.
 */
package com.misarel.offer.core.engine.models;

import android.graphics.drawable.Drawable;

public class DetailItem {
    public String title;
    public String description;
    public Drawable imageDrw;
    public Drawable backgroundImage;
    public boolean section = false;

    public DetailItem() {
    }

    public DetailItem(String title,  String description, Drawable backgroundImage) {
        this.title = title;
        this.description= description;
        this.backgroundImage= backgroundImage;
    }


}
