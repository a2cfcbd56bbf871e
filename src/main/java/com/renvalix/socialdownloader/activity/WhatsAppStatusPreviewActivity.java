/*
 * Shows a swipeable preview of status files passed in by intent and acts on the page the user
 * picks. The file list and start page come from the extras statusFileList and position. The pager
 * adapter calls back into this activity for share, video play and download, each by a page index
 * into the same list. Download copies the file through AppHelper when storage permissions are
 * held. Otherwise it asks for them and, once they are granted, copies the page currently on
 * screen.
 */
package com.renvalix.socialdownloader.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.adapter.StatusPreviewPagerAdapter;
import com.renvalix.socialdownloader.helper.AnalyticsHelper;
import com.renvalix.socialdownloader.helper.AppHelper;
import com.renvalix.socialdownloader.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class WhatsAppStatusPreviewActivity extends AppCompatActivity implements StatusPreviewPagerAdapter.StatusPreviewListener {

    Toolbar toolbar;
    ViewPager pager;
    StatusPreviewPagerAdapter adapter;

    /**
     * Shared index space for the pager and every callback; each position passed to a callback
     * indexes into this list.
     */
    ArrayList<File> statusFiles;
    /**
     * Defaults to 0 when the position extra is absent.
     */
    int startPosition;

    private void setupPager() {
        pager = findViewById(R.id.pagerStatusPreview);
        adapter = new StatusPreviewPagerAdapter(this,
                statusFiles, this);
        pager.setAdapter(adapter);

        // Set after the adapter is attached, so the index refers to pages that already exist.
        pager.setCurrentItem(startPosition);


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
                onBackPressed();
            }
        });
    }

    private void readIntentExtras() {
        if (getIntent().hasExtra("statusFileList")){
            // The list travels as a Serializable extra, so the caller must put an ArrayList of
            // File under this key.
            statusFiles = (ArrayList<File>) getIntent().getSerializableExtra("statusFileList");
            startPosition = getIntent().getIntExtra("position", 0);

        }else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_status_preview);

        readIntentExtras();
        setupToolbar();
        setupPager();
    }

    @Override
    public void onShare(int position) {
        // The URI comes from AppHelper.getShareUri, and read permission is granted on the intent
        // so the receiving app can open it. The wildcard type lets the chooser offer any app that
        // accepts a stream.
        Intent share = new Intent(Intent.ACTION_SEND);
        Uri uri = AppHelper.getShareUri(this, statusFiles.get(position));

        share.setType("*/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(share, "Share using"));
    }

    @Override
    public void onPlayVideo(int position) {
        // The ad check runs before the player is launched.
        AppHelper.showInterstitialAdIfDue(WhatsAppStatusPreviewActivity.this);

        Intent intent = new Intent(Intent.ACTION_VIEW, AppHelper.getShareUri(this, statusFiles.get(position)));
        intent.setDataAndType(AppHelper.getShareUri(this, statusFiles.get(position)), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public void onDownload(int position) {
        // Request code 1001 ties this prompt to onRequestPermissionsResult, which does not receive
        // the page position.
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (AppUtils.hasPermissions(this,
                permissions)){
            if (AppHelper.copyFile(this,
                    statusFiles.get(position))){

                // Logged only after a successful copy; the file's path decides whether it counts
                // as a video.
                AnalyticsHelper.logWhatsappDownload(this,
                        AppHelper.isVideoUrl(statusFiles.get(position).getAbsolutePath()));

                AppUtils.showTitledMessage(WhatsAppStatusPreviewActivity.this,
                        getString(R.string.app_name), "File downloaded successfully!");

                AppHelper.showInterstitialAdIfDue(WhatsAppStatusPreviewActivity.this);

            }else {
                AppUtils.showTitledMessage(WhatsAppStatusPreviewActivity.this,
                        getString(R.string.app_name), "File download error!");
            }

        }else {
            ActivityCompat.requestPermissions(this,
                    permissions,
                    1001);

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1001) {
            if (AppUtils.allGranted(grantResults)) {
                // Uses the pager's current page, because the position given to onDownload is not
                // kept across the permission prompt. A denial does nothing.
                if (AppHelper.copyFile(this,
                        statusFiles.get(pager.getCurrentItem()))){

                    AnalyticsHelper.logWhatsappDownload(this,
                            AppHelper.isVideoUrl(statusFiles.get(pager.getCurrentItem()).getAbsolutePath()));

                    AppUtils.showTitledMessage(WhatsAppStatusPreviewActivity.this,
                            getString(R.string.app_name), "File downloaded successfully!");

                    AppHelper.showInterstitialAdIfDue(WhatsAppStatusPreviewActivity.this);


                }else {
                    AppUtils.showTitledMessage(WhatsAppStatusPreviewActivity.this,
                            getString(R.string.app_name), "File download error!");
                }
            }
        }
    }
}
