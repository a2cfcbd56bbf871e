/*
 * Binds media files to a grid of thumbnails in a RecyclerView. Each bind checks the file on disk.
 * An existing file gets its thumbnail from the shared ImageLoader. A video also starts a
 * VideoDurationTask, whose callback fills the duration bar, and the item's selected flag toggles
 * an overlay. A missing file resets the holder to a placeholder with both overlays hidden.
 * formatDuration turns the task's milliseconds, after division to seconds, into the label text.
 */
package com.renvalix.socialdownloader.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.image.ImageOptions;
import com.renvalix.socialdownloader.media.VideoDurationTask;
import com.renvalix.socialdownloader.model.MediaModel;
import com.renvalix.socialdownloader.util.AppUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class FileGridAdapter extends RecyclerView.Adapter<FileGridAdapter.FileGridViewHolder> {
    Context context;
    /**
     * Shared with the caller; each MediaModel supplies a file path and a selected flag, both read
     * on every bind.
     */
    ArrayList<MediaModel> files;
    LayoutInflater inflater;

    class FileGridViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        LinearLayout videoInfo,selected;
        TextView duration;

        public FileGridViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.rvPreviewImage);
            videoInfo = itemView.findViewById(R.id.llVideoInfo);
            duration = itemView.findViewById(R.id.txtDuration);
            selected = itemView.findViewById(R.id.llSelected);
        }

    }

    public FileGridAdapter(Context context, ArrayList<MediaModel> files) {
        this.context = context;
        this.files = files;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public FileGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileGridViewHolder(this.inflater.inflate(R.layout.adapter_file_grid, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    @Override
    public void onBindViewHolder(final FileGridViewHolder holder, final int position) {
        // Any exception thrown while binding is printed and not rethrown, leaving the holder's
        // views as far as they were set.
        try {
            File file = new File(this.files.get(position).getFilePath());
            if (file.exists()) {
                // The file URI is decoded before use, so the loader receives the path with percent
                // escapes undone.
                ImageLoader.getInstance().displayImage(Uri.decode(Uri.fromFile(file).toString()), holder.thumbnail, ImageOptions.createDisplayOptions());
                if (AppUtils.getMimeType(file.getAbsolutePath()).toLowerCase().contains("video")) {
                    // Hidden first so a recycled holder never shows the previous item's duration
                    // while the new one is being read.
                    holder.videoInfo.setVisibility(View.GONE);
                    // Duration is read in the background; the info bar shows once it is known
                    new VideoDurationTask(context, file, new VideoDurationTask.OnDurationListener() {
                        @Override
                        public void onResult(boolean success, long durationMs) {
                            // A holder rebound to another item while the task ran is left alone.
                            if (holder.getAdapterPosition() != position) {
                                return;
                            }
                            if (success) {
                                holder.duration.setText(formatDuration(durationMs / 1000));
                                holder.videoInfo.setVisibility(View.VISIBLE);
                            } else {
                                holder.videoInfo.setVisibility(View.GONE);
                            }
                        }
                    }).execute();
                } else {
                    holder.videoInfo.setVisibility(View.GONE);
                }

                // Set on every bind because holders are reused and would otherwise keep another
                // item's selection overlay.
                if(this.files.get(position).isSelected())
                    holder.selected.setVisibility(View.VISIBLE);
                else
                    holder.selected.setVisibility(View.GONE);
            } else {
                // A file that is gone shows the placeholder, not a recycled holder's last item.
                ImageLoader.getInstance().cancelDisplayTask(holder.thumbnail);
                holder.thumbnail.setImageResource(R.drawable.icon_place_holder);
                holder.videoInfo.setVisibility(View.GONE);
                holder.selected.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits a count of seconds into h:mm:ss, or mm:ss when the hour part is zero. For 3725
     * seconds: sec = 3725 % 60 = 5, min = 62 % 60 = 2, hour = 1, giving "1:02:05". For 125 seconds
     * the hour is 0, giving "02:05".
     */
    public static String formatDuration(long seconds) {
        long sec = seconds % 60;
        long min = (seconds / 60) % 60;
        long hour = (seconds / 3600) % 24;

        if (hour > 0) {
            return String.format("%d:%02d:%02d", hour, min, sec);
        } else {
            return String.format("%02d:%02d", min, sec);
        }
    }
}
