/*
 * Displays media file paths as a page-snapping list with inline video playback, and lets the user
 * delete, copy out or share the file on a page. The paths, start page and mode come from intent
 * extras read in readIntent. readIntent must run before setupRecyclerView because the adapter is
 * built from filePaths. MediaAdapter reports button taps by position through MediaActionListener,
 * and those positions index directly into filePaths. Deletions are remembered in deleted so that
 * leaving reports RESULT_OK, and the banner ad from the configured provider is released in
 * onDestroy.
 */
package com.renvalix.socialdownloader.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SnapHelper;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.adapter.MediaAdapter;
import com.renvalix.socialdownloader.helper.AnalyticsHelper;
import com.renvalix.socialdownloader.helper.AppHelper;
import com.renvalix.socialdownloader.model.AdSetting;
import com.renvalix.socialdownloader.util.AppUtils;

import im.ene.toro.widget.Container;
import im.ene.toro.widget.PressablePlayerSelector;

import java.io.File;
import java.util.ArrayList;

public class MediaPreviewActivity extends AppCompatActivity {

    /**
     * Passed to MediaAdapter. Each removal below is followed by notifyItemRemoved, so adapter
     * positions keep matching indexes in this list.
     */
    ArrayList<String> filePaths;
    int initialPosition;
    /**
     * Set from the fromWAStatus extra and passed unchanged to adapter.setDownloadMode.
     */
    boolean fromStatus;
    /**
     * Becomes true after any successful delete and stays true. onBackPressed then returns
     * RESULT_OK instead of running the plain back handling.
     */
    boolean deleted = false;

    MediaAdapter adapter;
    LinearLayoutManager layoutManager;
    Container recyclerView;
    PressablePlayerSelector playerSelector;
    SnapHelper snapHelper;

    private AdView fbAdView;
    private com.google.android.gms.ads.AdView googleAdView;

    Toolbar toolbar;

    private void deleteFile(final int position) {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Without storage permission the dialog is not shown and permission is requested with code
        // 1001. A grant only shows a toast asking the user to try again, so the tap must be
        // repeated.
        if (AppUtils.hasPermissions(this, permissions)) {
            AppUtils.showConfirmDialog(MediaPreviewActivity.this, getString(R.string.app_name), "Are you sure you want to delete this file?",
                    true, "Yes", "No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // position was captured when the button was tapped, and the path is
                            // looked up only once the user confirms.
                            File file = new File(filePaths.get(position));
                            // If the file is already gone, nothing is changed and no message is
                            // shown.
                            if (file.exists()) {
                                if (file.delete()) {
                                    deleted = true;
                                    // Removing an entry shifts later paths down by one. For
                                    // example, deleting index 1 of three paths moves the old index
                                    // 2 to index 1, and notifyItemRemoved tells the adapter.
                                    filePaths.remove(position);
                                    adapter.notifyItemRemoved(position);
                                    // Deleting the last remaining file closes the preview with
                                    // RESULT_OK, since nothing is left to show.
                                    if (filePaths.size() == 0) {
                                        Intent data = new Intent();
                                        MediaPreviewActivity.this.setResult(Activity.RESULT_OK, data);
                                        finish();
                                    }
                                } else
                                    AppUtils.showTitledMessage(MediaPreviewActivity.this, getString(R.string.app_name), "Error occured during delete this file!");
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
        } else ActivityCompat.requestPermissions(this, permissions, 1001);
    }

    private void downloadFile(final int position) {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (AppUtils.hasPermissions(this, permissions)) {
            File file = new File(filePaths.get(position));
            if (file.exists()) {
                // When AppHelper.copyFile succeeds, the download is logged with whether the path
                // is a video URL and a success message is shown. An interstitial may then follow
                // if one is due.
                if (AppHelper.copyFile(this, file)) {
                    AnalyticsHelper.logWhatsappDownload(this, AppHelper.isVideoUrl(file.getAbsolutePath()));
                    AppUtils.showTitledMessage(this, getString(R.string.app_name), "File downloaded successfully!");
                    AppHelper.showInterstitialAdIfDue(this);
                } else AppUtils.showTitledMessage(this, getString(R.string.app_name), "File download error!");
            } else AppUtils.showMessage(this, "File not exixts!");
        } else ActivityCompat.requestPermissions(this, permissions, 1001);
    }

    private void shareFile(int position) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri fileUri = AppHelper.getShareUri(this, new File(filePaths.get(position)));

        // The wildcard type lets any receiving app appear in the chooser. The read grant lets the
        // chosen app open the content URI from getShareUri.
        shareIntent.setType("*/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(Intent.createChooser(shareIntent, "Share using"));
    }

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.rvMedia);

        snapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                // Called for each fling the snap helper handles, so swiping between pages is when
                // an interstitial may be shown.
                AppHelper.showInterstitialAdIfDue(MediaPreviewActivity.this);
                return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
            }
        };

        layoutManager = new LinearLayoutManager(MediaPreviewActivity.this);

        recyclerView.setLayoutManager(layoutManager);
        // PressablePlayerSelector is the toro selector that decides which visible player plays.
        // The same instance is also handed to the adapter.
        playerSelector = new PressablePlayerSelector(recyclerView);
        recyclerView.setPlayerSelector(playerSelector);

        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(true);
        // Keeps up to three off-screen item views built, which helps when paging back and forth
        // one page at a time.
        recyclerView.setItemViewCacheSize(3);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        adapter = new MediaAdapter(MediaPreviewActivity.this, filePaths, playerSelector, new MediaAdapter.MediaActionListener() {
            @Override
            public void onDelete(int position) {
                deleteFile(position);
            }

            @Override
            public void onDownload(int position) {
                downloadFile(position);
            }

            @Override
            public void onShare(int position) {
                shareFile(position);
            }
        });
        adapter.setDownloadMode(fromStatus);
        recyclerView.setAdapter(adapter);

        // Skips the scroll when the list is empty. initPos is used as given.
        if (recyclerView.getAdapter().getItemCount() > 0) {
            recyclerView.getLayoutManager().scrollToPosition(initialPosition);
        }
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPreviewActivity.this.onBackPressed();
            }
        });
    }

    private void setupBannerAd() {
        AdSetting adSetting = AppHelper.getAdSetting(this);
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Enable type 1 uses a Facebook banner, and any other value uses a Google smart banner,
        // the same choice MainActivity makes.
        if (adSetting.getEnableType() == 1) {
            fbAdView = new AdView(this, adSetting.getFacebook().getBannerId(), AdSize.BANNER_HEIGHT_50);
            adContainer.addView(fbAdView);
            fbAdView.loadAd();
        } else {
            googleAdView = new com.google.android.gms.ads.AdView(this);
            googleAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            googleAdView.setAdUnitId(adSetting.getGoogle().getBannerId());

            AdRequest adRequest = new AdRequest.Builder().build();
            googleAdView.loadAd(adRequest);
            adContainer.addView(googleAdView);
        }
    }

    private void readIntent() {
        // A missing list and an empty list both finish the activity. initPos defaults to 0 and
        // fromWAStatus to false.
        if (getIntent().hasExtra("filePathList")) {
            filePaths = getIntent().getStringArrayListExtra("filePathList");
            if (filePaths != null && filePaths.size() > 0) {
                initialPosition = getIntent().getIntExtra("initPos", 0);
                fromStatus = getIntent().getBooleanExtra("fromWAStatus", false);
            } else finish();
        } else finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_preview);

        readIntent();
        setupToolbar();
        setupRecyclerView();
        setupBannerAd();
    }

    @Override
    protected void onDestroy() {
        layoutManager = null;
        adapter = null;
        playerSelector = null;

        // Only the banner that setupBannerAd created is non-null, so exactly that one is
        // destroyed.
        if (fbAdView != null) {
            fbAdView.destroy();
        }

        if (googleAdView != null) {
            googleAdView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
       // After any delete the caller receives RESULT_OK with an empty data intent. Otherwise the
       // default back handling runs, leaving the result as RESULT_CANCELED unless it was set
       // elsewhere.
       if (deleted) {
           Intent data = new Intent();
           MediaPreviewActivity.this.setResult(Activity.RESULT_OK, data);
           finish();
       } else {
          super.onBackPressed();
       }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 1001 is the code used by both deleteFile and downloadFile. A full grant only prompts the
        // user to repeat the action, and the pending delete or copy is not resumed.
        if (requestCode == 1001) {
            if (AppUtils.allGranted(grantResults)) {
                Toast.makeText(this, "Enable Permissions! Try now!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
