/*
 * Pairs a file path with a selected flag that starts false; only the flag can change after
 * construction.
 */
package com.renvalix.socialdownloader.model;

/**
 * One media file in a grid, with its selection state.
 */
public class MediaModel {
    /**
     * Kept exactly as given; nothing checks that the file exists.
     */
    private String filePath;
    private boolean selected;

    public MediaModel(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
