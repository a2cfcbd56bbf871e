/*
 * Reuses InstagramFragment's link form but replaces download. VideoUrlTask resolves the page link
 * to a video URL. A found URL is queued with the system DownloadManager under the public Downloads
 * directory, in AppHelper.facebookFolder, with a timestamped .mp4 name. A null URL shows a message
 * instead. The download then runs in the system service, outside this fragment.
 */
package com.renvalix.socialdownloader.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.helper.AppHelper;
import com.renvalix.socialdownloader.media.VideoUrlTask;
import com.renvalix.socialdownloader.util.AppUtils;

import java.io.File;

/**
 * Facebook tab: reads the video URL from the linked page and enqueues it into
 * Downloads/facebookFolder.
 */
public class FacebookFragment extends InstagramFragment {

    @Override
    void download(String link) {
        new VideoUrlTask(getActivity(), new VideoUrlTask.UrlCallback() {
            @Override
            public void onUrl(String url) {
                // A null URL from VideoUrlTask is the only signal that no video was found.
                if (url != null) {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setTitle(getString(R.string.app_name));
                    // Allows the media scanner to index the finished file, so it can appear in
                    // gallery apps.
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // The yyyyMMddHHmmss pattern gives a 14-digit name, which gets the .mp4 suffix
                    // inside the facebookFolder subfolder.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                            AppHelper.facebookFolder + File.separator + String.format("%s.mp4", AppUtils.formatDate("yyyyMMddHHmmss")));

                    DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    downloadManager.enqueue(request);
                    // Reports only that the request was queued; completion is shown by the
                    // notification setting above.
                    Toast.makeText(getActivity(), "Downloading started", Toast.LENGTH_SHORT).show();
                } else {
                    AppUtils.showMessage(getActivity(), "Sorry! No video found at this link!");
                }
            }
        }).execute(link);
    }
}
