/*
 * Runs one HTTP request on an AsyncTask worker thread, reads the whole response into memory as
 * UTF-8 text, and passes it to UrlResultListener.onResult along with the urlName given to the
 * constructor. The constructor fixes the method, the tag and the listener. Each fetch call starts
 * a new task for its URL, so one instance can serve several fetches, and all of them are reported
 * under the same urlName. Any exception while connecting or reading is reported as a null body.
 */
package com.renvalix.socialdownloader.callback;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL off the main thread and hands the response body to the listener on the main
 * thread, or null when the fetch fails.
 */
public class InstagramRequest {

    /**
     * A method name callers can pass as requestType; the constructor does not fall back to it.
     */
    public static final String REQUEST_TYPE = "GET";

    Context context;
    /**
     * Passed to setRequestMethod; an unsupported method name throws there and is caught below,
     * giving a null body.
     */
    String requestType;
    /**
     * Never used to build the request; it is only echoed back to the listener, so one listener can
     * tell several requests apart.
     */
    String urlName;
    UrlResultListener listener;

    public InstagramRequest(Context context, String requestType, String urlName, UrlResultListener listener) {
        this.context = context;
        this.requestType = requestType;
        this.urlName = urlName;
        this.listener = listener;
    }

    public void fetch(String url) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... urls) {
                // A malformed URL, a failed connection or an HTTP error status (getInputStream
                // throws for 4xx and 5xx) all end in the catch block and return null.
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                    connection.setRequestMethod(requestType);
                    InputStream input = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // Reads in 8 KB chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        body.write(buffer, 0, read);
                    }
                    input.close();
                    connection.disconnect();
                    // Decoding the whole byte array once, rather than each chunk, keeps a
                    // multibyte character that is split across two reads intact.
                    return body.toString("UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String body) {
                // Runs on the main thread, and body is null whenever the background part failed,
                // so the listener must handle null.
                listener.onResult(urlName, body);
            }
        }.execute(url);
    }
}
