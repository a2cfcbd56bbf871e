/*
 * Receives text shared from another app, extracts a link with the instagram.com prefix, fetches
 * its data through InstagramRequest and hands the response to DownloadTask. Control runs from
 * onCreate to handleIntent, then downloadInstagramMedia and the request callback. From there it
 * either starts the download, whose callback finishes the activity, or asks for storage
 * permission. A granted permission result reruns handleIntent from the start, so the same link is
 * fetched again. Every path in handleIntent that does not start a request finishes the activity.
 */
package com.renvalix.socialdownloader.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.callback.InstagramRequest;
import com.renvalix.socialdownloader.callback.UrlResultListener;
import com.renvalix.socialdownloader.media.DownloadTask;
import com.renvalix.socialdownloader.util.AppUtils;

public class MediaDownloadActivity extends AppCompatActivity {

    Toolbar toolbar;

    private void downloadInstagramMedia(String instaURL) {
        // Keep the URL up to its query string and request it with "__a=1"
        int queryStart = instaURL.lastIndexOf("?");
        // For example "…/p/abc/?x=1" becomes "…/p/abc/?", which ends with "?" and so gets "__a=1"
        // appended. A link without "?" is kept whole and gets "?__a=1". Only the last "?" counts.
        String request_url = queryStart >= 0 ? instaURL.substring(0, queryStart + 1) : instaURL;
        request_url = request_url.concat(request_url.endsWith("?") ? "__a=1" : "?__a=1");

        InstagramRequest request = new InstagramRequest(this, InstagramRequest.REQUEST_TYPE, "INSTAGRAM_URL", new UrlResultListener() {
            @Override
            public void onResult(String urlName, final String response) {
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};

                // Storage permissions are checked only after the response arrives, so a missing
                // permission costs one fetch, and that fetch is repeated after the grant.
                if (AppUtils.hasPermissions(MediaDownloadActivity.this, permissions)) {
                    DownloadTask downloadTask = new DownloadTask(MediaDownloadActivity.this, response, new DownloadTask.DownloadCallback() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            if (isSuccess)
                                Toast.makeText(MediaDownloadActivity.this, "Downloading started", Toast.LENGTH_SHORT).show();
                            else AppUtils.showTitledMessage(MediaDownloadActivity.this, getString(R.string.app_name),
                                    "Sorry! Unable to dowmload media!");
                            // Runs on both outcomes, closing the activity once the download result
                            // is known.
                            finish();
                        }
                    });
                    downloadTask.execute();
                } else {
                    // 4665 is the request code that onRequestPermissionsResult matches before
                    // retrying.
                    ActivityCompat.requestPermissions(MediaDownloadActivity.this, permissions, 4665);
                }
            }
        });

        request.fetch(request_url);
    }

    private void handleIntent() {
        String action = getIntent().getAction();
        String type = getIntent().getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String mediaLink = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                // The prefix may appear anywhere in the shared text. Text before it is cut off, so
                // "Look: <link>" becomes "<link>", while any text after the link is kept.
                if (mediaLink != null && mediaLink.contains("https://www.instagram.com/")) {
                    if (!mediaLink.startsWith("https://www.instagram.com/")) {
                        mediaLink = mediaLink.substring(mediaLink.indexOf("https://www.instagram.com/"));
                    }
                    downloadInstagramMedia(mediaLink);
                    // Returning here skips finish, so the activity stays open while the
                    // asynchronous fetch runs.
                    return;
                } else Toast.makeText(MediaDownloadActivity.this, "Unsupported media URL!", Toast.LENGTH_LONG).show();
            }
        }
        finish();
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaDownloadActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_download);

        setupToolbar();
        handleIntent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 4665) {
            // If any permission is denied, nothing else runs and the activity is not finished
            // here.
            if (AppUtils.allGranted(grantResults)) {
                handleIntent();
            }
        }
    }
}
