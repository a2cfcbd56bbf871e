/*
 * Feeds a RecyclerView of media file paths where each item is either an image preview or an inline
 * video player. getItemViewType picks type 1 or 2 from the path's MIME type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder either hands the image to the shared
 * ImageLoader or stores the video URI on the holder. Video holders implement Toro's ToroPlayer, so
 * the Toro container drives them through initialize, play, pause and release. Share, download and
 * delete taps on either holder report the current adapter position to a MediaActionListener.
 */
package com.renvalix.socialdownloader.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.image.ImageOptions;
import com.renvalix.socialdownloader.util.AppUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import im.ene.toro.ToroPlayer;
import im.ene.toro.ToroUtil;
import im.ene.toro.exoplayer.ExoPlayerDispatcher;
import im.ene.toro.exoplayer.ExoPlayerViewHelper;
import im.ene.toro.helper.ToroPlayerHelper;
import im.ene.toro.media.PlaybackInfo;

import im.ene.toro.widget.Container;
import im.ene.toro.widget.PressablePlayerSelector;

import java.io.File;
import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * File paths, one per item; both the view type and the bound file come from this string.
     */
    ArrayList<String> items;
    LayoutInflater inflater;
    /**
     * Chooses whether holders show the download button or the delete button. Holders read it only
     * in their constructors.
     */
    boolean downloadMode = false;

    /**
     * Holder for view type 1: a preview image plus the three action buttons.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView preview;
        LinearLayout shareLayout, downloadLayout, deleteLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.preview = itemView.findViewById(R.id.imgPreviewImage);

            shareLayout = itemView.findViewById(R.id.llShare);
            downloadLayout = itemView.findViewById(R.id.llDownload);
            deleteLayout = itemView.findViewById(R.id.llDelete);

            // Each click passes the value of getAdapterPosition() at the time of the click, not at bind time.
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the adapter's listener field, which the constructor sets.
                    // getAdapterPosition() is RecyclerView.NO_POSITION (-1) while the holder is
                    // detached from the data, for example during a removal.
                    listener.onShare(getAdapterPosition());
                }
            });

            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDownload(getAdapterPosition());
                }
            });

            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDelete(getAdapterPosition());
                }
            });

            // Fixed at construction: a holder created before setDownloadMode keeps the earlier
            // choice, since binding never touches these buttons.
            if (downloadMode) {
                downloadLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
            } else {
                downloadLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holder for view type 2 that Toro drives as a player. It keeps the URI set by binding and
     * owns at most one ExoPlayer helper at a time.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder implements ToroPlayer {
        /**
         * Null until initialize() and again after release(); each playback call is guarded by a
         * null check.
         */
        ToroPlayerHelper playback;

        PlayerView playerView;
        LinearLayout shareLayout, downloadLayout, deleteLayout;
        /**
         * Set on each bind; read only when initialize() builds a new helper.
         */
        private Uri videoUri;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.playerView = itemView.findViewById(R.id.player);
            // Reads the adapter's playerSelector field. With a null selector, no control dispatcher
            // is installed.
            if (playerSelector != null) {
                playerView.setControlDispatcher(new ExoPlayerDispatcher(playerSelector, this));
            }

            shareLayout = itemView.findViewById(R.id.llShare);
            downloadLayout = itemView.findViewById(R.id.llDownload);
            deleteLayout = itemView.findViewById(R.id.llDelete);

            // Same share, download and delete wiring as the image holder, reporting
            // getAdapterPosition() at click time.
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShare(getAdapterPosition());
                }
            });

            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDownload(getAdapterPosition());
                }
            });

            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDelete(getAdapterPosition());
                }
            });

            // As with images, the button choice comes from downloadMode once, when the holder is
            // created.
            if (downloadMode) {
                downloadLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
            } else {
                downloadLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
            }
        }

        void setVideoUri(Uri videoUri) {
            this.videoUri = videoUri;
        }

        @Override
        public void play() {
            // Does nothing before initialize() or after release().
            if (playback != null) {
                playback.play();
            }
        }

        @Override
        public void release() {
            // Calls release() and drops the playback, so the next initialize() builds a new one from the current
            // videoUri.
            if (playback != null) {
                playback.release();
                this.playback = null;
            }
        }

        @Override
        public View getPlayerView() {
            return this.playerView;
        }

        // Plays only when at least 85% of the item is visible
        @Override
        public boolean wantsToPlay() {
            return ToroUtil.visibleAreaOffset(this, this.itemView.getParent()) >= 0.85d;
        }

        @Override
        public boolean isPlaying() {
            // A holder with no helper reports that it is not playing.
            return playback != null && playback.isPlaying();
        }

        @Override
        public PlaybackInfo getCurrentPlaybackInfo() {
            // Without a helper, a new default PlaybackInfo is returned instead of null.
            return playback != null ? playback.getLatestPlaybackInfo() : new PlaybackInfo();
        }

        @Override
        public void initialize(Container container, PlaybackInfo token) {
            // The playback is built lazily from videoUri. A later setVideoUri takes effect only
            // after release() has cleared it.
            if (this.playback == null) {
                this.playback = new ExoPlayerViewHelper(this, this.videoUri);
            }
            this.playback.initialize(container, token);
        }

        @Override
        public int getPlayerOrder() {
            // The order value given to Toro follows list order and is -1 (NO_POSITION) while the
            // holder is detached.
            return getAdapterPosition();
        }

        @Override
        public void pause() {
            if (playback != null) {
                playback.pause();
            }
        }
    }

    /**
     * Callbacks for the action buttons; each receives the adapter position of the tapped item.
     */
    public interface MediaActionListener {
        void onShare(int position);

        void onDownload(int position);

        void onDelete(int position);
    }

    /**
     * Set in the constructor, before any holder exists, and read when each video holder is
     * created.
     */
    PressablePlayerSelector playerSelector;
    /**
     * Receives every share, download and delete tap from both holder types.
     */
    MediaActionListener listener;

    public MediaAdapter(Context context, ArrayList<String> items, PressablePlayerSelector playerSelector, MediaActionListener listener) {
        this.items = items;
        this.playerSelector = playerSelector;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    // 1 = image item, 2 = video item
    @Override
    public int getItemViewType(int position) {
        // Image is tested before video, and each test calls getMimeType on the path again.
        if (AppUtils.getMimeType(this.items.get(position)).toLowerCase().contains("image")) {
            return 1;
        } else if (AppUtils.getMimeType(this.items.get(position)).toLowerCase().contains("video")) {
            return 2;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Paths that no longer exist on disk are skipped, so the holder keeps whatever it
            // showed last.
            File file = new File(this.items.get(position));
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                String path = Uri.decode(uri.toString());
                // The holder's own view type decides the cast, matching the layout chosen in
                // onCreateViewHolder.
                if (holder.getItemViewType() == 1) {
                    ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                    ImageLoader.getInstance().displayImage(path, imageViewHolder.preview, ImageOptions.createDisplayOptions());
                } else if (holder.getItemViewType() == 2) {
                    VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                    // Only stores the URI; the player is built when Toro calls initialize().
                    videoViewHolder.setVideoUri(uri);
                }
            }
        } catch (Exception e) {
            // Exceptions thrown while binding are printed and not rethrown.
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the image layout and type 2 the video layout.
        if (viewType == 1) {
            return new ImageViewHolder(this.inflater.inflate(R.layout.adapter_media_image, parent, false));
        } else if (viewType == 2) {
            return new VideoViewHolder(this.inflater.inflate(R.layout.adapter_media_video, parent, false));
        } else {
            return null;
        }
    }

    /**
     * Affects only holders constructed after this call; existing holders keep their buttons.
     */
    public void setDownloadMode(boolean downloadMode) {
        this.downloadMode = downloadMode;
    }
}
