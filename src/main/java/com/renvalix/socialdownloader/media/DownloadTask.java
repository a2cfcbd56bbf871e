/*
 * Queues Instagram media for download through the system DownloadManager, starting from a JSON
 * string. onPreExecute shows a progress dialog. doInBackground checks storage permissions,
 * extracts media URLs with AppHelper.parseInstagramUrls and enqueues one request per URL into the
 * public Downloads folder. onPostExecute hides the dialog and reports to the callback. The result
 * only says the requests were queued; DownloadManager fetches the files later.
 */
package com.renvalix.socialdownloader.media;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.helper.AnalyticsHelper;
import com.renvalix.socialdownloader.helper.AppHelper;
import com.renvalix.socialdownloader.util.AppUtils;
import com.renvalix.socialdownloader.view.AppProgressDialog;

import java.io.File;
import java.util.ArrayList;

public class DownloadTask extends AsyncTask<Void, Void, Boolean> {

    Context context;
    String json;
    DownloadCallback callback;

    AppProgressDialog progressDialog;

    DownloadManager downloadManager;

    public interface DownloadCallback {
        void onResult(boolean success);
    }

    public DownloadTask(Context context,
                        String json,
                        DownloadCallback callback) {

        this.context = context;
        this.json = json;
        this.callback = callback;

        // Looked up once here, so the Context must be able to provide system services when the
        // task is constructed.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        boolean queued = false;

        try {

            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};

            if (AppUtils.hasPermissions(context,
                    permissions)){

                ArrayList<String> mediaList = AppHelper.parseInstagramUrls(json);
                // A null or empty list returns false without queuing anything.
                if (mediaList != null && mediaList.size() > 0){

                    for (int i=0; i< mediaList.size(); i++){
                        String mediaUrl = mediaList.get(i);

                        String fileName = "";
                        // Any URL that contains .mp4 anywhere, including in its query string, is
                        // logged and named as a video; every other URL becomes a .jpg.
                        if (mediaUrl.contains(".mp4")){
                            AnalyticsHelper.logInstagramDownload(context,
                                    true);

                            // Names are 14 digits of 24-hour time, then the item's index, so
                            // several items from one post saved in the same second stay apart.
                            fileName = String.format("%s_%d.mp4",
                                    AppUtils.formatDate("yyyyMMddHHmmss"), i);
                        }else {
                            AnalyticsHelper.logInstagramDownload(context,
                                    false);

                            fileName = String.format("%s_%d.jpg",
                                    AppUtils.formatDate("yyyyMMddHHmmss"), i);
                        }

                        Uri uri = Uri.parse(mediaUrl);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setTitle(context.getString(R.string.app_name));
                        request.allowScanningByMediaScanner();
                        // The system shows a notification while the file downloads and keeps it
                        // after completion.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                        // Files land in the public Downloads directory inside
                        // AppHelper.instagramFolder. For example, item index 1 of a video post
                        // gets a name ending in _1.mp4 in that folder.
                        request.setDestinationInExternalPublicDir(
                                Environment.DIRECTORY_DOWNLOADS,
                                AppHelper.instagramFolder + File.separator + fileName);

                        downloadManager.enqueue(request);

                    }

                    // Set only after every URL has been enqueued. An exception partway through
                    // leaves the result false, while the earlier requests stay queued.
                    queued = true;

                }else {
                    //No media download
                    queued = false;
                }

            }else {
                //Permission denied
                queued = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return queued;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        if (progressDialog != null){
            progressDialog.hide();
        }

        // Runs on the UI thread. It receives false for denied permissions, no media, or an
        // exception.
        if (callback != null){
            callback.onResult(success);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog is created lazily here, on the UI thread, rather than in the constructor.
        if (progressDialog == null){
            progressDialog = new AppProgressDialog(context);
        }

        if (progressDialog != null){
            progressDialog.show();
        }
    }
}
