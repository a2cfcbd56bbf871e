/*
 * Pages through a list of saved File objects in a ViewPager and acts on the page the user is on:
 * sharing, playing a video in another app, or deleting. The list and start page arrive as intent
 * extras and the pager adapter is built from that list. The adapter calls back into this activity
 * through SavedPreviewListener with the page position. Any successful delete sets fileDeleted so
 * that leaving returns RESULT_OK, and removing the last file closes the screen at once. When
 * storage permission is missing, the delete is retried after the grant for the page shown at that
 * moment.
 */
package com.renvalix.socialdownloader.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.adapter.SavedPreviewPagerAdapter;
import com.renvalix.socialdownloader.helper.AppHelper;
import com.renvalix.socialdownloader.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class SavedPreviewActivity extends AppCompatActivity implements SavedPreviewPagerAdapter.SavedPreviewListener {

    /**
     * Passed to the pager adapter, and each removal here is followed by
     * pagerAdapter.notifyDataSetChanged.
     */
    ArrayList<File> savedFiles;
    int position;
    /**
     * Set by any successful delete and never cleared, which turns the back press into a RESULT_OK
     * result.
     */
    boolean fileDeleted = false;

    SavedPreviewPagerAdapter pagerAdapter;
    ViewPager pager;

    Toolbar toolbar;

    private void setupPager() {
        pager = findViewById(R.id.pagerSavedPreview);
        pagerAdapter = new SavedPreviewPagerAdapter(SavedPreviewActivity.this, savedFiles, this);
        pager.setAdapter(pagerAdapter);
        // position comes from the "position" extra and defaults to 0 when absent.
        pager.setCurrentItem(position);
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
                SavedPreviewActivity.this.onBackPressed();
            }
        });
    }

    private void readIntent() {
        if (getIntent().hasExtra("savedFileList")) {
            // The extra is a serialized ArrayList of File, which needs this unchecked cast. If the
            // extra is missing, the activity finishes.
            savedFiles = (ArrayList<File>) getIntent().getSerializableExtra("savedFileList");
            position = getIntent().getIntExtra("position", 0);
        } else finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_preview);
        readIntent();
        setupToolbar();
        setupPager();
    }

    @Override
    public void onShare(int position) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // A content URI for the file of the page that raised the callback.
        Uri fileUri = AppHelper.getShareUri(this, savedFiles.get(position));

        shareIntent.setType("*/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(Intent.createChooser(shareIntent, "Share using"));
    }

    @Override
    public void onPlayVideo(int position) {
        // Shows an interstitial if one is due, then asks a video player to open the file through
        // its content URI with read access granted.
        AppHelper.showInterstitialAdIfDue(SavedPreviewActivity.this);
        Intent intent = new Intent(Intent.ACTION_VIEW, AppHelper.getShareUri(this, savedFiles.get(position)));
        intent.setDataAndType(AppHelper.getShareUri(this, savedFiles.get(position)), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public void onDelete(final int position) {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Without permission the dialog is deferred: permission is requested with code 1001, and
        // onRequestPermissionsResult shows a fresh dialog for the current page.
        if (AppUtils.hasPermissions(this, permissions)) {
            AppUtils.showConfirmDialog(SavedPreviewActivity.this, getString(R.string.app_name), "Are you sure you want to delete this file?",
                    true, "Yes", "No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // If the file no longer exists, the dialog closes with no change.
                            if (savedFiles.get(position).exists()) {
                                if (savedFiles.get(position).delete()) {
                                    fileDeleted = true;
                                    // For example, with three files and position 1 deleted, the
                                    // old third file becomes index 1, and the pager is told its
                                    // data changed.
                                    savedFiles.remove(position);
                                    pagerAdapter.notifyDataSetChanged();
                                    // Deleting the last file returns RESULT_OK and closes the
                                    // screen, as nothing remains to page through.
                                    if (savedFiles.size() == 0) {
                                        Intent data = new Intent();
                                        SavedPreviewActivity.this.setResult(Activity.RESULT_OK, data);
                                        finish();
                                    }
                                } else
                                    AppUtils.showTitledMessage(SavedPreviewActivity.this, getString(R.string.app_name), "Error occured during delete this file!");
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

    @Override
    public void onBackPressed() {
        // A plain back press would leave the result unset, so after a delete the caller instead
        // gets RESULT_OK with an empty data intent.
        if (fileDeleted) {
            Intent data = new Intent();
            SavedPreviewActivity.this.setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1001) {
            // Only a full grant reopens the confirmation. A denial leaves the file in place with
            // no message.
            if (AppUtils.allGranted(grantResults)) {
                // The delete request came from the page currently shown
                final int current = pager.getCurrentItem();
                AppUtils.showConfirmDialog(SavedPreviewActivity.this, getString(R.string.app_name), "Are you sure you want to delete this file?",
                        true, "Yes", "No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (savedFiles.get(current).exists()) {
                                    if (savedFiles.get(current).delete()) {
                                        fileDeleted = true;
                                        savedFiles.remove(current);
                                        pagerAdapter.notifyDataSetChanged();
                                        if (savedFiles.size() == 0) {
                                            Intent data = new Intent();
                                            SavedPreviewActivity.this.setResult(Activity.RESULT_OK, data);
                                            finish();
                                        }
                                    } else
                                        AppUtils.showTitledMessage(SavedPreviewActivity.this, getString(R.string.app_name), "Error occured during delete this file!");
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
            }
        }
    }
}
