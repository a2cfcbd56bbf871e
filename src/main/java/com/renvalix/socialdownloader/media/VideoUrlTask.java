package com.renvalix.socialdownloader.media;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import l.b.c_2;
import l.b.i.g_2;
import com.renvalix.socialdownloader.view.AppProgressDialog;

public class VideoUrlTask extends AsyncTask<String, Void, g_2> {

    Context context;
    UrlCallback callback;
    g_2 document;

    AppProgressDialog progressDialog;

    public interface UrlCallback {
        void onUrl(String url);
    }

    public VideoUrlTask(Context context,
                        UrlCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Only strings[0], the page URL, is used. On IOException the document stays null.
     */
    @Override
    public g_2 doInBackground(String... strings) {
        try {
            document = c_2.a(strings[0]).get();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("ContentValues", "doInBackground: Error");
        }

        if (progressDialog != null){
            progressDialog.hide();
        }

        return document;
    }

    @Override
    public void onPostExecute(g_2 document) {
        try {
            // Reads the "content" attribute of the meta[property="og:video"] match. A null
            // document or a missing tag throws, and the catch passes null to the callback.
            String videoURL = document.D0("meta[property=\"og:video\"]").b().c("content");

            Log.e("onPostExecute: ", videoURL);

            callback.onUrl(videoURL);

        }catch (Exception exception){
            exception.printStackTrace();
            callback.onUrl(null);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        progressDialog = new AppProgressDialog(context);
        progressDialog.show();
    }
}
