/*
 * Row data for a partner entry, shaped like DetailItem: public fields, and a three-argument
 * constructor that leaves imageDrw null and section false.
 */
package com.misarel.offer.core.engine.models;

import android.graphics.drawable.Drawable;

public class PartnerItem {
    public String title ;
    public String description;
    public Drawable imageDrw;
    public Drawable backgroundImage;
    public boolean section = false;

    public PartnerItem() {}

    public PartnerItem(String title,  String description, Drawable backgroundImage) {
        this.title = title;
        this.description= description;
        this.backgroundImage= backgroundImage;
    }

}
