/*
 * Fetches a web page with Jsoup and extracts the video address from its og:video meta tag. The
 * page URL is the first argument to execute. The callback receives the address, or null when the
 * page could not be loaded or has no such tag.
 */
package com.renvalix.socialdownloader.media;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import com.renvalix.socialdownloader.view.AppProgressDialog;

public class VideoUrlTask extends AsyncTask<String, Void, Document> {

    Context context;
    UrlCallback callback;
    Document document;

    AppProgressDialog progressDialog;

    public interface UrlCallback {
        void onUrl(String url);
    }

    public VideoUrlTask(Context context,
                        UrlCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Document doInBackground(String... strings) {
        try {
            // On IOException the field stays null, and onPostExecute then reports null to the
            // callback.
            document = Jsoup.connect(strings[0]).get();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("ContentValues", "doInBackground: Error");
        }

        return document;
    }

    @Override
    public void onPostExecute(Document document) {
        if (progressDialog != null){
            progressDialog.hide();
        }

        try {
            // first() returns null when the page has no og:video tag. The exception that follows
            // is caught below, as is the one from a null document.
            String videoURL = document.select("meta[property=\"og:video\"]").first().attr("content");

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
