/*
 * Builds Universal Image Loader display options that show one placeholder while loading, for an
 * empty URI and on failure, cache in memory and on disk, and honor EXIF orientation.
 */
package com.renvalix.socialdownloader.image;

import com.renvalix.socialdownloader.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptions {

    public static DisplayImageOptions createDisplayOptions() {

        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.showImageOnLoading(R.drawable.icon_place_holder);
        options.showImageForEmptyUri(R.drawable.icon_place_holder);
        options.showImageOnFail(R.drawable.icon_place_holder);
        options.cacheInMemory(true);
        options.cacheOnDisk(true);
        options.considerExifParams(true);

        return options.build();
    }
}
