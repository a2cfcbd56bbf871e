/*
 * Decides where the app goes after the launch screen. onCreate shows a full-screen layout and
 * waits three seconds before checking storage permissions. Once they are held, either already or
 * after the system prompt, a media counter preference is reset and the remote configuration is
 * fetched. That configuration, remote or default, then picks the next screen: a forced-update
 * error, a stopped-app error, or the main screen. Denying the permissions closes the activity
 * without fetching anything.
 */
package com.renvalix.socialdownloader.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.helper.AppHelper;
import com.renvalix.socialdownloader.model.AppConfig;
import com.renvalix.socialdownloader.util.AppUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class SplashActivity extends AppCompatActivity {

    FirebaseFirestore firestore;

    /**
     * Every path ends in openNextScreen. Being offline, a failed task, a missing document, or an
     * exception while starting the fetch all fall back to AppConfig.getDefaultAppConfig(), so the
     * splash always moves on.
     */
    private void fetchAppConfig() {
        try {
            if (AppUtils.isNetworkAvailable(SplashActivity.this)) {
                firestore = FirebaseFirestore.getInstance();
                // Reads one fixed document from the app_config collection. The completion listener
                // runs on the main thread once the read finishes, so openNextScreen can start
                // activities directly from it.
                firestore.collection("app_config").document("E8rSYCT78MPXk6Wx1VdE")
                        .get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        // A successful read of an absent document still counts as a success, hence
                        // the exists check. A failed read and a missing document both fall back to
                        // the default configuration.
                        if (task.isSuccessful() && task.getResult().exists()){
                            AppConfig appConfig = task.getResult().toObject(AppConfig.class);
                            Log.e("AppConfig", String.valueOf(appConfig.getFacebookMediaDownloadUrl()));
                            // The fetched configuration is stored through AppHelper before
                            // navigating; the default paths store nothing.
                            AppHelper.saveAppConfig(SplashActivity.this, appConfig);
                            openNextScreen(appConfig);
                        }else {
                            openNextScreen(AppConfig.getDefaultAppConfig());
                        }
                    }
                });
            } else {
                openNextScreen(AppConfig.getDefaultAppConfig());
            }
        }catch (Exception e){
            e.printStackTrace();
            openNextScreen(AppConfig.getDefaultAppConfig());
        }
    }

    /**
     * The version check comes first, so an out-of-date install gets error code 2 even when
     * force-stop is also set. Only a current install reaches the force-stop check, which gives
     * error code 1, or the main screen. For example, installed versionCode 5 with minVersion 7
     * gives error code 2, while versionCode 7 with minVersion 7 passes.
     */
    private void openNextScreen(AppConfig appConfig){
        boolean forceUpdateAvailable = false;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the package lookup throws, the flag stays false and the install is treated as
            // current.
            if (info.versionCode < appConfig.getMinVersion()){
                forceUpdateAvailable = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.e("forceUpdateAvailable", String.valueOf(forceUpdateAvailable));

        if (forceUpdateAvailable){
            //Open error activity
            Intent intent = new Intent(SplashActivity.this, AppErrorActivity.class);
            intent.putExtra("errorCode", 2);
            startActivity(intent);
            finish();
        }else {
            if (!appConfig.isForceStop()){
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                // Clearing the task removes this splash screen from the back stack, so this branch
                // needs no finish call, unlike the error branches.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else {
                //Open error activity
                Intent intent = new Intent(SplashActivity.this, AppErrorActivity.class);
                intent.putExtra("errorCode", 1);
                startActivity(intent);
                finish();
            }
        }
    }

    private void checkPermissionsDelayed() {
        // The 3000 ms delay keeps the splash layout on screen before anything else runs. Request
        // code 1001 must match the code checked in onRequestPermissionsResult.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (AppUtils.hasPermissions(SplashActivity.this, permissions)) {
                    // The counter is reset before each fetch. The permission-result path repeats
                    // the reset, so both routes start from zero.
                    AppUtils.putIntPref(SplashActivity.this,
                            "pref_media_count", 0);

                    fetchAppConfig();

                } else {
                    ActivityCompat.requestPermissions(SplashActivity.this,
                            permissions,
                            1001);
                }
            }
        }, 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        checkPermissionsDelayed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored. A denial finishes the activity without
        // fetching the configuration.
        if (requestCode == 1001) {
            if (AppUtils.allGranted(grantResults)) {
                AppUtils.putIntPref(SplashActivity.this,
                        "pref_media_count", 0);

                fetchAppConfig();
            } else {
                finish();
            }
        }
    }
}
