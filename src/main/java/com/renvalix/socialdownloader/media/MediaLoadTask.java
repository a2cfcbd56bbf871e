/*
 * Builds the list of media models shown for one folder. The caller passes the folder and a
 * callback. onPreExecute shows a progress dialog, doInBackground scans the folder on a background
 * thread, and onPostExecute hides the dialog and delivers the list on the UI thread.
 */
package com.renvalix.socialdownloader.media;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;

import com.renvalix.socialdownloader.model.MediaModel;
import com.renvalix.socialdownloader.util.AppUtils;
import com.renvalix.socialdownloader.view.AppProgressDialog;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists a folder's image and video files, ordered by LastModifiedFileComparator.LASTMODIFIED_REVERSE. Never returns null: missing
 * permission, an absent or empty folder, or an exception all yield an empty list.
 */
public class MediaLoadTask extends AsyncTask<Void, Void, ArrayList<MediaModel>> {

    Context context;
    File folder;
    LoadCallback callback;

    AppProgressDialog progressDialog;

    public interface LoadCallback {
        void onLoaded(ArrayList<MediaModel> model);
    }

    public MediaLoadTask(Context context,
                         File folder,
                         LoadCallback callback) {

        this.context = context;
        this.folder = folder;
        this.callback = callback;
    }

    @Override
    protected ArrayList<MediaModel> doInBackground(Void... voids) {

        ArrayList<MediaModel> mediaList = new ArrayList<>();

        try {

            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};

            if (AppUtils.hasPermissions(context,
                    permissions)){


                if (folder != null
                        && folder.exists()
                        && folder.isDirectory()){

                    // listFiles returns null when the folder cannot be read, and that case is
                    // handled like an empty folder.
                    File[] files = folder.listFiles();
                    if (files != null && files.length > 0){
                        //Has files

                        Arrays.sort(files,
                                LastModifiedFileComparator.LASTMODIFIED_REVERSE);

                        // The array is already sorted newest first, and filtering while walking it
                        // keeps that order in the result.
                        for (int i=0; i<files.length; i++){
                            // Subfolders, and entries that no longer exist since the listing, are
                            // skipped.
                            if (files[i] != null
                                    && files[i].exists()
                                    && files[i].isFile()){

                                // The file type is decided from the path by the AppUtils helpers;
                                // files that match neither check are left out.
                                if (AppUtils.isImageUrl(files[i].getPath())
                                        || AppUtils.isVideoUrl(files[i].getPath())){

                                    MediaModel model = new MediaModel(
                                            files[i].getAbsolutePath());
                                    mediaList.add(model);
                                }
                            }
                        }

                    }
                }

            }else {
                //Permission denied
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return mediaList;
    }

    @Override
    protected void onPostExecute(ArrayList<MediaModel> mediaList) {
        super.onPostExecute(mediaList);

        if (progressDialog != null){
            progressDialog.hide();
        }

        // A null callback is allowed; the list is then dropped.
        if (callback != null){
            callback.onLoaded(mediaList);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Created here on the first run; the constructor does not build it.
        if (progressDialog == null){
            progressDialog = new AppProgressDialog(context);
        }

        if (progressDialog != null){
            progressDialog.show();
        }
    }
}
