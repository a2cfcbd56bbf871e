/*
 * Reads a video's duration off the main thread with MediaMetadataRetriever. mode picks the source:
 * 1 reads a local file and 2 reads a remote URL. doInBackground returns the duration, or null for
 * anything unusable. onPostExecute turns that into a success flag and a duration for the listener,
 * and hides the progress dialog that onPreExecute shows when showDialog is true.
 */
package com.renvalix.socialdownloader.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.renvalix.socialdownloader.util.AppUtils;
import com.renvalix.socialdownloader.view.AppProgressDialog;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;

public class VideoDurationTask extends AsyncTask<Void, Void, Long> {

    Context context;

    public VideoDurationTask(Context context, File file, OnDurationListener listener) {
        this.context = context;
        this.file = file;
        this.listener = listener;
        // Selects local-file mode, so doInBackground reads file.
        mode = 1;
    }


    File file;
    String url;

    boolean showDialog = false;
    AppProgressDialog dialog;
    OnDurationListener listener;
    // 1: local file, 2: remote url
    int mode = -1;

    @Override
    protected Long doInBackground(Void... voids) {

        try {

            // Null is returned when the file is missing, is not a regular file or is not a video;
            // when the URL is empty, invalid or not a video; or when any step throws.
            if (mode == 1) {
                if (file != null && file.exists() && file.isFile()) {
                    // getMimeType returns "" rather than null for an unknown extension, so
                    // toLowerCase cannot fail here, and such files give a null result.
                    String mimeType = AppUtils.getMimeType(file.getAbsolutePath()).toLowerCase();
                    if (mimeType.contains("video")) {
                        return getVideoDuration(file);
                    }
                }
            } else if (mode == 2) {
                if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
                    if (isVideoUrl(url)) {
                        return getRemoteVideoDuration(url);
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

    public long getVideoDuration(File file) throws IOException {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.fromFile(file));
            // METADATA_KEY_DURATION is in milliseconds. A file without a duration yields null,
            // Long.parseLong then throws NumberFormatException, and doInBackground catches it.
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Long.parseLong(time);
        } finally {
            // Releasing the retriever in finally frees it even when parsing throws.
            retriever.release();
        }
    }

    public long getRemoteVideoDuration(String url) throws IOException {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // An empty header map sends the request with no extra headers, and the media is read
            // over the network on this background thread.
            retriever.setDataSource(url, new HashMap<String, String>());
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            retriever.release();
        }
    }

    public boolean isVideoUrl(String url) {
        String type = URLConnection.guessContentTypeFromName(url);
        // Unlike the startsWith("video") checks elsewhere, this lowercases the guessed type and
        // looks for "video" anywhere in it.
        return (type != null && type.toLowerCase().contains("video"));
    }

    @Override
    protected void onPostExecute(Long duration) {
        super.onPostExecute(duration);

        if (dialog != null) {
            dialog.hide();
        }

        if (duration != null) {
            // A failure is reported as (false, 0), so the success flag, not a zero duration, is
            // what marks a failed read.
            listener.onResult(true, duration);
        } else {
            listener.onResult(false, 0);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // onPreExecute runs on the UI thread before the background work. The dialog is created
        // once and reused if the same task instance already has one.
        if (showDialog) {

            if (dialog == null) {
                dialog = new AppProgressDialog(context);
            }
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    public interface OnDurationListener {
        void onResult(boolean success, long duration);
    }

}
