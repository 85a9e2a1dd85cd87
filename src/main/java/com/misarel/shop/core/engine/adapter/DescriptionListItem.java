/*
 * Mutable data for one collapsible description row: a title, a body text, and whether the row is
 * expanded. ProductDescriptionListAdapter flips that flag when the row is tapped.
 */
package com.misarel.shop.core.engine.adapter;

public class DescriptionListItem {

    public String title;

    public String description;

    public boolean isViewExpanded = false;

    public DescriptionListItem(String title, String description) {
        this.title = title;
        this.description = description;
        this.isViewExpanded = false;
    }

    public DescriptionListItem(String title, String description, boolean isViewExpanded) {
        this.title = title;
        this.description = description;
        this.isViewExpanded = isViewExpanded;
    }
}
