/*
 * Supplies ViewPager pages for status media files. Each page has a preview from the shared
 * ImageLoader and a play button shown only for videos, and its share, download and play taps go to
 * a StatusPreviewListener with the page's position. Unlike SavedPreviewPagerAdapter, it keeps
 * PagerAdapter's default getItemPosition, so notifyDataSetChanged does not rebuild existing pages
 * and they keep the position they were built with.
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

public class StatusPreviewPagerAdapter extends PagerAdapter {
    LayoutInflater inflater;
    /**
     * Shared with the caller; the page count and each page's content both come from it.
     */
    ArrayList<File> files;
    StatusPreviewListener listener;

    /**
     * Callbacks for the page buttons; the int is the page index captured when the page was built.
     */
    public interface StatusPreviewListener {
        void onShare(int position);

        void onPlayVideo(int position);

        void onDownload(int position);
    }

    public StatusPreviewPagerAdapter(Context context, ArrayList<File> files, StatusPreviewListener listener) {
        this.files = files;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the root view returned by instantiateItem, so the adapter_status_preview root
        // must be a LinearLayout or this cast fails.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's key is its root view, returned from instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = this.inflater.inflate(R.layout.adapter_status_preview, container, false);
        ImageView preview = view.findViewById(R.id.imgPreviewImage);
        LinearLayout shareLayout = view.findViewById(R.id.llShare);
        LinearLayout downloadLayout = view.findViewById(R.id.llDownload);
        LinearLayout playVideoLayout = view.findViewById(R.id.llPlayVideo);
        Uri uri = Uri.fromFile(this.files.get(position));
        // Loaded through the file URI with escapes decoded, using the shared display options.
        ImageLoader.getInstance().displayImage(Uri.decode(uri.toString()), preview, ImageOptions.createDisplayOptions());
        if (isVideoFile(this.files.get(position).getAbsolutePath())) {
            playVideoLayout.setVisibility(View.VISIBLE);
        } else {
            playVideoLayout.setVisibility(View.GONE);
        }

        // Each listener passes the position captured when this page was instantiated, not the
        // pager's current page.
        shareLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onShare(position);
            }
        });

        downloadLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onDownload(position);
            }
        });

        playVideoLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onPlayVideo(position);
            }
        });
        // Adding the view here makes the returned key match the page on screen.
        container.addView(view);
        return view;
    }

    /**
     * Same extension-based test as in SavedPreviewPagerAdapter: a null or non-video guess gives
     * false.
     */
    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }
}
