package com.renvalix.socialdownloader;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

import androidx.multidex.MultiDex;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Application entry point: configures the shared image loader and ads, and logs the signing key
 * hashes at startup.
 */
public class MyApplication extends Application {

    /**
     * Builds the configuration once and installs it on ImageLoader.getInstance(); every adapter's thumbnail call
     * goes through that same instance.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 52428800 is 50 × 1024 × 1024, which is 50 MiB.
        config.diskCacheSize(52428800);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }

    // Logs the base64 SHA hash of each signing certificate of this package.
    public void logKeyHashes() {
        try {
            // Any exception, including a null signatures array, ends the loop and is logged under
            // its own tag.
            for (Signature signature : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures) {
                // "SHA" resolves to SHA-1. Base64.DEFAULT ends each logged hash with a newline.
                MessageDigest digest = MessageDigest.getInstance("SHA");
                digest.update(signature.toByteArray());
                Log.e("hash key", new String(Base64.encode(digest.digest(), Base64.DEFAULT)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after super, before onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so the loader is configured before any screen asks it for images.
        initImageLoader(getApplicationContext());
        // An empty builder enables no checks, so this replaces the process-wide VM policy with one
        // that detects nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        com.google.firebase.FirebaseApp.initializeApp(this);
        AudienceNetworkAds.initialize(this);
        AdSettings.addTestDevice("TEST_DEVICE_HASH");
        logKeyHashes();
    }
}
