/*
 * Immutable pair of an icon drawable resource id and a title for one drawer row, as FragmentDrawer
 * builds them.
 */
package com.renvalix.socialdownloader.model;

/**
 * One drawer row: a drawable resource id and a title.
 */
public class DrawerMenuModel {
    /**
     * A drawable resource id, not a loaded image.
     */
    private int icon;
    private String title;

    public DrawerMenuModel(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
