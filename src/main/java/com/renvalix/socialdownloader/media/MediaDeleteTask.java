/*
 * Deletes the files behind a list of media models off the UI thread and reports a single success
 * flag. doInBackground checks storage permissions before touching any file. onPostExecute hides
 * the dialog and hands the flag to the callback on the UI thread.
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

/**
 * Passes each listed path that exists to FileUtils.forceDelete and skips missing ones. The dialog is built
 * in the constructor, so it exists before onPreExecute shows it.
 */
public class MediaDeleteTask extends AsyncTask<Void, Void, Boolean> {

    Context context;
    ArrayList<MediaModel> mediaList;
    DeleteCallback callback;

    AppProgressDialog progressDialog;

    public interface DeleteCallback {
        void onResult(boolean success);
    }

    public MediaDeleteTask(Context context,
                         ArrayList<MediaModel> mediaList,
                         DeleteCallback callback) {

        this.context = context;
        this.mediaList = mediaList;
        this.callback = callback;

        progressDialog = new AppProgressDialog(context);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // deleted holds this task's result. It is true for a null or empty list when permissions
        // are held.
        boolean deleted = false;

        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Without both storage permissions no file is touched and the result is false.
        if (AppUtils.hasPermissions(context,
                permissions)){

            try {

                if (mediaList != null
                        && mediaList.size() > 0){
                    //Can delete file

                    for (int i=0; i<mediaList.size(); i++){
                        File mediaFile = new File(mediaList.get(i).getFilePath());
                        if (mediaFile.exists()){
                            // forceDelete throws when a file cannot be removed. It also deletes a
                            // directory together with its contents if a path points to one.
                            FileUtils.forceDelete(mediaFile);
                        }
                    }
                }

                // Reached only when no delete threw. An exception partway through leaves the
                // earlier files deleted but returns false.
                deleted = true;

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }else {
            //Permission denied
            deleted = false;
        }

        return deleted;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        if (progressDialog != null){
            progressDialog.hide();
        }

        // Called without a null check, so a callback must be supplied.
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
