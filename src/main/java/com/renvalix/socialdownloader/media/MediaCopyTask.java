/*
 * Copies a list of media files into a destination folder off the UI thread, showing a progress
 * dialog that is built in the constructor. doInBackground checks storage permissions, makes sure
 * the folder exists and copies each source file that still exists. onPostExecute hides the dialog
 * and passes the outcome to the callback.
 */
package com.renvalix.socialdownloader.media;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;

import com.renvalix.socialdownloader.model.MediaModel;
import com.renvalix.socialdownloader.util.AppUtils;
import com.renvalix.socialdownloader.view.AppProgressDialog;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class MediaCopyTask extends AsyncTask<Void, Void, Boolean> {

    Context context;
    ArrayList<MediaModel> mediaList;
    File destDir;
    CopyCallback callback;

    AppProgressDialog progressDialog;

    public interface CopyCallback {
        void onResult(boolean success);
    }

    public MediaCopyTask(Context context,
                         ArrayList<MediaModel> mediaList,
                         File destDir,
                         CopyCallback callback) {

        this.context = context;
        this.mediaList = mediaList;
        this.destDir = destDir;
        this.callback = callback;

        progressDialog = new AppProgressDialog(context);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        boolean copied = false;

        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (AppUtils.hasPermissions(context,
                permissions)){

            try {

                if (destDir != null){
                    if (!destDir.exists()){
                        // mkdir creates only the last level of the path. If a parent is missing
                        // the call fails, and the check below then returns false.
                        destDir.mkdir();
                    }
                }

                if (destDir != null
                        && destDir.exists()
                        && destDir.isDirectory()){

                    if (mediaList != null
                            && mediaList.size() > 0){
                        //Can copy file

                        for (int i=0; i<mediaList.size(); i++){
                            File mediaFile = new File(mediaList.get(i).getFilePath());
                            if (mediaFile.exists()){
                                // The copy keeps the source file's name inside destDir.
                                FileUtils.copyFileToDirectory(mediaFile, destDir);
                            }
                        }
                    }

                    // True whenever the folder is usable, even when the list is null or empty or
                    // every source is missing. An exception during a copy leaves the result false,
                    // with earlier files already copied.
                    copied = true;


                }else {
                    //Copy failed
                    copied = false;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }else {
            //Permission denied
            copied = false;
        }

        return copied;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        if (progressDialog != null){
            progressDialog.hide();
        }

        // The callback is invoked without a null check, so callers must pass one.
        callback.onResult(success);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (progressDialog != null){
            progressDialog.show();
        }
    }
}
