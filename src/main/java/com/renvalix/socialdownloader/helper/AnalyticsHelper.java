/*
 * Sends one Firebase Analytics event per saved media item. The event is named after the source app
 * and carries two parameters: "type", set to "Video" or "Image", and "udid", holding the device's
 * Android ID read through AppUtils.
 */
package com.renvalix.socialdownloader.helper;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvalix.socialdownloader.util.AppUtils;

public class AnalyticsHelper {

    public static void logInstagramDownload(Context context, boolean isVideo) {
        // Any failure while getting the analytics instance, reading the ID or logging is caught
        // and printed, so logging cannot interrupt the download that called it.
        try {

            // Obtain the FirebaseAnalytics instance.
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("type", isVideo ? "Video" : "Image");
            bundle.putString("udid", AppUtils.getAndroidId(context));
            analytics.logEvent("Instagram", bundle);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void logWhatsappDownload(Context context, boolean isVideo) {
        try {

            // Obtain the FirebaseAnalytics instance.
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("type", isVideo ? "Video" : "Image");
            bundle.putString("udid", AppUtils.getAndroidId(context));
            analytics.logEvent("Whatsapp", bundle);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
