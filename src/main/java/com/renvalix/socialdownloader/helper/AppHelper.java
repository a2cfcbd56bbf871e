/*
 * Gathers the file, parsing, settings and ad helpers that the download screens call. Save
 * locations are folders under the public Downloads directory, named by the static folder fields,
 * while WhatsApp statuses are read from the .Statuses folder under external storage. copyFile
 * moves a status into the WhatsApp save folder, notifyMediaChanged asks the media scanner to
 * rescan the save folders, and parseInstagramUrls turns a post's JSON into media URLs. The app
 * configuration is kept as Gson JSON under the preference "pref_app_config", and
 * showInterstitialAdIfDue reads its ad settings to choose between Facebook Audience Network and
 * AdMob interstitials.
 */
package com.renvalix.socialdownloader.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.renvalix.socialdownloader.model.AdSetting;
import com.renvalix.socialdownloader.model.AppConfig;
import com.renvalix.socialdownloader.util.AppUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppHelper {

    /**
     * These names are appended to the Downloads directory by the save-dir getters. They are static
     * and not final, so changing one at runtime moves where later saves and rescans go.
     */
    public static String whatsappFolder = "whatsapp", facebookFolder = "facebook", instagramFolder = "instagram";

    public static File getWhatsAppStatusDir() {
        // The child path is joined onto external storage, giving <external
        // storage>/WhatsApp/Media/.Statuses. Building the File does not create or check the
        // folder, so it may not exist.
        return new File(Environment.getExternalStorageDirectory(), "/WhatsApp/Media/.Statuses");
    }

    public static File getWhatsAppSaveDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), whatsappFolder);
    }

    public static File getFacebookSaveDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), facebookFolder);
    }

    public static File getInstagramSaveDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), instagramFolder);
    }

    /**
     * Asks the media scanner to rescan the save folders after files were added or removed.
     */
    public static void notifyMediaChanged(Context context) {
        File[] dirs = new File[]{getWhatsAppSaveDir(), getFacebookSaveDir(), getInstagramSaveDir()};
        for (int i = 0; i < dirs.length; i++) {
            // One scan broadcast is sent per save folder, three in all, and each carries a file
            // URI for the folder itself rather than for the files inside it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dirs[i])));
        }
    }

    /**
     * A content URI for the file through the app's file provider, which other apps can open once
     * the intent grants them read access.
     */
    public static Uri getShareUri(Context context, File file) {
        // FileProvider.getUriForFile throws IllegalArgumentException when no provider with this
        // authority is declared or the file lies outside that provider's configured paths. The
        // package name plus ".provider" must therefore match the provider's declared authority.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    public static boolean isVideoUrl(String url) {
        // The decision rests only on the name's extension and uses no network access. A name whose
        // extension maps to no known type gives null and returns false.
        String type = URLConnection.guessContentTypeFromName(url);
        return (type != null && type.startsWith("video"));
    }

    /**
     * Walks graphql, then shortcode_media. A post with edge_sidecar_to_children yields one URL per
     * child node, in array order; otherwise the post itself yields at most one URL. For each node,
     * is_video chooses video_url when true and display_url when false, and nodes lacking is_video
     * or the chosen key are skipped. Malformed JSON or a wrong value type is caught and the URLs
     * collected so far are returned, so the list may be empty or partial but is never null.
     */
    public static ArrayList<String> parseInstagramUrls(String content) {

        ArrayList<String> urls = new ArrayList<>();

        try {

            JSONObject json = new JSONObject(content);

            if (json.has("graphql")) {
                json = json.getJSONObject("graphql");

                if (json.has("shortcode_media")) {
                    json = json.getJSONObject("shortcode_media");

                    if (json.has("edge_sidecar_to_children")) {

                        json = json.getJSONObject("edge_sidecar_to_children");

                        if (json.has("edges")) {
                            JSONArray jaEdges = json.getJSONArray("edges");
                            if (jaEdges != null && jaEdges.length() > 0) {

                                for (int position = 0; position < jaEdges.length(); position++) {

                                    JSONObject jsonEdge = jaEdges.getJSONObject(position);

                                    if (jsonEdge.has("node")) {

                                        JSONObject jsonNode = jsonEdge.getJSONObject("node");

                                        if (jsonNode.has("is_video")) {

                                            if (jsonNode.getBoolean("is_video")) {

                                                if (jsonNode.has("video_url")) {
                                                    urls.add(jsonNode.getString("video_url"));
                                                } else {
                                                    continue;
                                                }

                                            } else {

                                                if (jsonNode.has("display_url")) {
                                                    urls.add(jsonNode.getString("display_url"));
                                                } else {
                                                    continue;
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }

                    } else {


                        if (json.has("is_video")) {

                            if (json.getBoolean("is_video")) {


                                if (json.has("video_url")) {
                                    urls.add(json.getString("video_url"));
                                } else {
                                    return urls;
                                }

                            } else {

                                if (json.has("display_url")) {
                                    urls.add(json.getString("display_url"));
                                } else {
                                    return urls;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urls;
    }

    /**
     * Copies a status file into the WhatsApp save folder under its own name. Returns true when
     * every step completes and false when any step throws.
     */
    public static boolean copyFile(Context context, File file) {

        try {
            File destinationDir = getWhatsAppSaveDir();

            // The name is the text after the last "/", so "/x/.Statuses/abc.jpg" gives "abc.jpg".
            String fileName = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1);

            File destinationFile = new File(destinationDir.getPath() + File.separator + fileName);

            // The mkdirs result is not checked. If the folder still cannot be created, the next
            // file step throws and the method returns false.
            if (!destinationFile.getParentFile().exists())
                destinationFile.getParentFile().mkdirs();

            if (!destinationFile.exists()) {
                destinationFile.createNewFile();
            }

            FileChannel source = null;
            FileChannel destination = null;
            try {
                source = new FileInputStream(file).getChannel();
                // FileOutputStream truncates the destination, so an existing file with the same
                // name is replaced rather than appended to.
                destination = new FileOutputStream(destinationFile).getChannel();
                destination.transferFrom(source, 0, source.size());
            } finally {
                if (source != null) {
                    source.close();
                }
                if (destination != null) {
                    destination.close();
                }
            }

            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static AdSetting getAdSetting(Context context) {
        // Goes through getAppConfig, so this returns the default config's ad settings when no
        // config has been saved.
        return getAppConfig(context).getAdSetting();
    }

    public static AppConfig getAppConfig(Context context) {

        // getStringPref returns "" for a missing key, which the check below treats like null and
        // answers with the default config. A stored value that Gson cannot parse makes fromJson
        // throw, and that exception is not caught here.
        String config = AppUtils.getStringPref(context, "pref_app_config");

        if (config != null && !config.isEmpty()) {
            return new Gson().fromJson(config, AppConfig.class);
        }

        return AppConfig.getDefaultAppConfig();
    }

    public static void saveAppConfig(Context context, AppConfig appConfig) {
        // Stores the whole config as one JSON string under the same key that getAppConfig reads,
        // and the commit writes synchronously.
        AppUtils.putStringPref(context, "pref_app_config", new Gson().toJson(appConfig));
    }

    /**
     * Each call counts one download in "pref_media_count". When the new count is a multiple of 5,
     * it loads an interstitial that shows itself as soon as loading succeeds.
     */
    public static void showInterstitialAdIfDue(Context context) {

        //Save Media Download Count
        AppUtils.putIntPref(context, "pref_media_count", AppUtils.getIntPref(context, "pref_media_count") + 1);

        // The count is read back after the write, so mediaCount is the value just stored.
        int mediaCount = AppUtils.getIntPref(context, "pref_media_count");
        //show Interstitial Ad
        AdSetting adSetting = getAdSetting(context);
        if (mediaCount % 5 == 0) {
            // An enableType of 1 selects Facebook Audience Network, and any other value falls
            // through to AdMob.
            if (adSetting.getEnableType() == 1) {

                InterstitialAd interstitialAd = new InterstitialAd(context, adSetting.getFacebook().getInterstitialId());
                // Create listeners for the Interstitial Ad
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                        Log.e("FacebookAd", "Interstitial ad displayed.");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        Log.e("FacebookAd", "Interstitial ad dismissed.");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        // Ad error callback
                        Log.e("FacebookAd", "Interstitial ad failed to load: " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                        Log.e("FacebookAd", "Interstitial ad is loaded and ready to be displayed!");
                        // Show the ad
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        Log.e("FacebookAd", "Interstitial ad clicked!");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                        Log.e("FacebookAd", "Interstitial ad impression logged!");
                    }
                };


                // The listener is attached through the load config before loadAd, because
                // onAdLoaded is the only place the ad gets shown.
                InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
                interstitialAd.loadAd(loadAdConfig);

            } else {

                com.google.android.gms.ads.InterstitialAd admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
                admobInterstitial.setAdUnitId(adSetting.getGoogle().getInterstitialId());

                admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // As on the Facebook path, the ad appears only when loading succeeds. No
                        // other callback is overridden, so a failed load shows nothing.
                        admobInterstitial.show();
                    }
                });
                admobInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            }
        }
    }
}
