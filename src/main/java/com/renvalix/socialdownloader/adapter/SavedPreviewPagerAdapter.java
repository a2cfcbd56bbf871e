/*
 * Supplies ViewPager pages for saved media files. Each page is inflated fresh in instantiateItem
 * and shows the file through the shared ImageLoader. A play button appears only for video files,
 * and share, play and delete taps go to a SavedPreviewListener with the page's position. Because
 * getItemPosition always returns POSITION_NONE, every page is destroyed and rebuilt when the data
 * changes.
 */
package com.renvalix.socialdownloader.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.image.ImageOptions;
import com.renvalix.socialdownloader.view.DebouncedClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class SavedPreviewPagerAdapter extends PagerAdapter {
    LayoutInflater inflater;
    /**
     * Shared with the caller. After changing it, the caller has to call notifyDataSetChanged so
     * that pages and their captured positions are rebuilt.
     */
    ArrayList<File> files;
    SavedPreviewListener listener;

    public interface SavedPreviewListener {
        void onShare(int position);

        void onPlayVideo(int position);

        void onDelete(int position);
    }

    public SavedPreviewPagerAdapter(Context context, ArrayList<File> files, SavedPreviewListener listener) {
        this.files = files;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the root view returned by instantiateItem, so the adapter_saved_preview root
        // must be a LinearLayout or this cast fails.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    // Always report a changed position so pages are rebuilt on data changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own root view, which instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = this.inflater.inflate(R.layout.adapter_saved_preview, container, false);
        ImageView preview = view.findViewById(R.id.imgPreviewImage);
        LinearLayout shareLayout = view.findViewById(R.id.llShare);
        LinearLayout playVideoLayout = view.findViewById(R.id.llPlayVideo);
        LinearLayout deleteLayout = view.findViewById(R.id.llDelete);
        Uri uri = Uri.fromFile(this.files.get(position));
        // Loaded through the file URI with escapes decoded, using the shared display options.
        ImageLoader.getInstance().displayImage(Uri.decode(uri.toString()), preview, ImageOptions.createDisplayOptions());
        // Video detection looks only at the file name; see isVideoFile.
        if (isVideoFile(this.files.get(position).getAbsolutePath())) {
            playVideoLayout.setVisibility(View.VISIBLE);
        } else {
            playVideoLayout.setVisibility(View.GONE);
        }

        // Listeners capture the creation-time position. Because getItemPosition returns
        // POSITION_NONE, pages are rebuilt on data changes, so that position stays current.
        shareLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onShare(position);
            }
        });

        playVideoLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onPlayVideo(position);
            }
        });

        deleteLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onDelete(position);
            }
        });

        // The page is added to the container before it is returned, because the returned key is
        // the view itself.
        container.addView(view);
        return view;
    }

    /**
     * Guesses the MIME type from the name's extension alone, without reading the file. A name
     * ending in .mp4 maps to a "video/" type and gives true. A name with no known extension yields
     * null and gives false.
     */
    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }
}
