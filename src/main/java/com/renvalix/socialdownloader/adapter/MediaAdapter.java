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

import e.c.a.b.d_2;

import g.a.a.f.g_2;

import im.ene.toro.widget.Container;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages of media file paths. Images and videos use separate holders; buttons call back to
 * MediaActionListener.
 */
public class MediaAdapter extends RecyclerView.g_2<RecyclerView.d0> {
    ArrayList<String> items;
    LayoutInflater inflater;
    /**
     * Read only when a holder is constructed. Call setDownloadMode before holders are created,
     * because holders that already exist keep their buttons.
     */
    boolean downloadMode = false;

    class ImageViewHolder extends RecyclerView.d0 {
        AppCompatImageView preview;
        LinearLayout shareLayout, downloadLayout, deleteLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.preview = (AppCompatImageView) itemView.findViewById(R.id.imgPreviewImage);

            LinearLayout options = (LinearLayout) itemView.findViewById(R.id.llOptions);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.llShare);
            downloadLayout = (LinearLayout) itemView.findViewById(R.id.llDownload);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.llDelete);

            // Each click passes the value of q() at the time of the click, not at bind time.
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShare(q());
                }
            });

            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDownload(q());
                }
            });

            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDelete(q());
                }
            });

            // Download mode shows Download and hides Delete; otherwise the reverse.
            if (downloadMode) {
                downloadLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
            } else {
                downloadLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    class VideoViewHolder extends RecyclerView.d0 implements g.a.a.d_2 {
        g.a.a.g.a playback;

        PlayerView playerView;
        LinearLayout shareLayout, downloadLayout, deleteLayout;
        private Uri videoUri;

        public VideoViewHolder(View itemView) {
            super(itemView);
            PlayerView playerView = (PlayerView) itemView.findViewById(R.id.player);
            this.playerView = playerView;
            // Reads the adapter's container field. With a null container, no control dispatcher is
            // installed.
            if (container != null) {
                playerView.setControlDispatcher(new g.a.a.f.f_2(container, this));
            }

            LinearLayout options = (LinearLayout) itemView.findViewById(R.id.llOptions);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.llShare);
            downloadLayout = (LinearLayout) itemView.findViewById(R.id.llDownload);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.llDelete);

            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShare(q());
                }
            });

            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDownload(q());
                }
            });

            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDelete(q());
                }
            });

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
        public void W() {
            g.a.a.g.a playback = this.playback;
            if (playback != null) {
                playback.j();
            }
        }

        @Override
        public void a() {
            // Calls k() and drops the playback, so the next f() builds a new one from the current
            // videoUri.
            g.a.a.g.a playback = this.playback;
            if (playback != null) {
                playback.k();
                this.playback = null;
            }
        }

        @Override
        public View b() {
            return this.playerView;
        }

        // Plays only when at least 85% of the item is visible
        @Override
        public boolean c() {
            return g.a.a.e_2.c(this, this.a.getParent()) >= 0.85d;
        }

        /**
         * False whenever no playback exists.
         */
        @Override
        public boolean d() {
            g.a.a.g.a playback = this.playback;
            return playback != null && playback.g();
        }

        @Override
        public g.a.a.h.a e() {
            g.a.a.g.a playback = this.playback;
            // With no playback, a fresh token is returned.
            return playback != null ? playback.c() : new g.a.a.h.a();
        }

        @Override
        public void f(Container container, g.a.a.h.a token) {
            // The playback is built lazily from videoUri. A later setVideoUri takes effect only
            // after a() has cleared it.
            if (this.playback == null) {
                this.playback = new g_2(this, this.videoUri);
            }
            this.playback.f(container, token);
        }

        @Override
        public int g() {
            return q();
        }

        @Override
        public void pause() {
            g.a.a.g.a playback = this.playback;
            if (playback != null) {
                playback.i();
            }
        }
    }

    public interface MediaActionListener {
        void onShare(int position);

        void onDownload(int position);

        void onDelete(int position);
    }

    im.ene.toro.widget.d_2 container;
    MediaActionListener listener;

    /**
     * The context is used only to get the inflater.
     */
    public MediaAdapter(Context context, ArrayList<String> items, im.ene.toro.widget.d_2 container, MediaActionListener listener) {
        this.items = items;
        this.container = container;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int d() {
        return this.items.size();
    }

    // 1 = image item, 2 = video item
    @Override
    public int f(int position) {
        if (AppUtils.getMimeType(this.items.get(position)).toLowerCase().contains("image")) {
            return 1;
        } else if (AppUtils.getMimeType(this.items.get(position)).toLowerCase().contains("video")) {
            return 2;
        } else {
            return super.f(position);
        }
    }

    @Override
    public void m(RecyclerView.d0 holder, int position) {
        try {
            File file = new File(this.items.get(position));
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                String path = Uri.decode(uri.toString());
                // Image holders get the decoded file URI string for the image loader. Video
                // holders get the raw Uri and start no playback here.
                if (holder.s() == 1) {
                    ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                    d_2.f().c(path, imageViewHolder.preview, ImageOptions.createDisplayOptions());
                } else if (holder.s() == 2) {
                    VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                    videoViewHolder.setVideoUri(uri);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.d0 o(ViewGroup parent, int viewType) {
        // Only view types 1 and 2 get a holder.
        if (viewType == 1) {
            return new ImageViewHolder(this.inflater.inflate(R.layout.adapter_media_image, parent, false));
        } else if (viewType == 2) {
            return new VideoViewHolder(this.inflater.inflate(R.layout.adapter_media_video, parent, false));
        } else {
            return null;
        }
    }

    public void setDownloadMode(boolean downloadMode) {
        this.downloadMode = downloadMode;
    }
}
