/*
 * Static helpers shared across the app. String and int preferences all live in the private
 * "video_downloader" file and are written with commit. Missing keys read as "" for strings and -1
 * for ints. The remaining helpers guess media types from names, test JSON syntax, check the
 * network and permissions, format the current time, and show alert dialogs only for an Activity
 * that is not finishing.
 */
package com.renvalix.socialdownloader.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.renvalix.socialdownloader.R;

import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    public static boolean putStringPref(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("video_downloader", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit blocks until the value is written to disk and returns false if the write failed.
        return editor.commit();
    }

    public static String getStringPref(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("video_downloader", Context.MODE_PRIVATE);
        // A missing key gives "" rather than null, and AppHelper.getAppConfig treats that as "no
        // saved config".
        return sharedPreferences.getString(key, "");
    }

    public static boolean putIntPref(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("video_downloader", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static int getIntPref(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("video_downloader", Context.MODE_PRIVATE);
        // A counter that has never been written reads as -1, so the first increment in
        // showInterstitialAdIfDue stores 0.
        return sharedPreferences.getInt(key, -1);
    }

    public static boolean isImageUrl(String url) {
        String type = URLConnection.guessContentTypeFromName(url);
        // The type is guessed from the name's extension only. An unknown extension gives null and
        // therefore false.
        return type != null && type.startsWith("image");
    }

    public static boolean isVideoUrl(String url) {
        String type = URLConnection.guessContentTypeFromName(url);
        return (type != null && type.startsWith("video"));
    }

    public static boolean isJson(String json) {
        boolean valid = false;

        try {
            // An object parse is tried first and an array parse second, so both "{}" and "[]"
            // count as JSON while plain text such as "abc" fails both and returns false.
            new JSONObject(json);
            valid = true;
        } catch (JSONException e) {
            try {
                new JSONArray(json);
                valid = true;
            } catch (JSONException e1) {
                valid = false;
            }
        }

        return valid;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, and isConnected further
        // requires that network to be connected, not just connecting.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    public static String getAndroidId(Context ctx) {
        // This is the value that AnalyticsHelper sends as the "udid" event parameter.
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMimeType(String filePath) {
        // For a path such as "/a/b/clip.mp4", the extension is "mp4", which is then mapped to a
        // type. A missing or unmapped extension leaves mimeType null at this point.
        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        String mimeType = "";
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        // A null or empty result becomes "", so callers can call string methods on the result
        // without a null check.
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "";
        }
        return mimeType;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Below Android 6.0, permissions are granted at install time, so this returns true without
        // checking. It also returns true when context or permissions is null, and for an empty
        // list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean allGranted(int[] grantResults) {
        // An empty result array means the request was interrupted, so nothing was granted.
        if (grantResults.length == 0) {
            return false;
        }
        // A single entry that was not granted makes the whole result false; for example, {GRANTED,
        // DENIED} returns false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String formatDate(String format) {
        // The pattern uses the default locale and the current time in the default time zone. An
        // invalid pattern makes SimpleDateFormat throw IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();

        return sdf.format(calendar.getTime());
    }

    public static void showMessage(Context context, String message) {
        try {
            // Only an Activity that is not finishing can host the dialog. For any other context
            // the message is dropped silently, and errors while building the dialog are printed
            // rather than thrown.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.app_name));
                builder.setMessage(message);
                // With a null listener, the OK button only dismisses the dialog.
                builder.setPositiveButton("OK", null);
                builder.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void showTitledMessage(Context context, String title, String message) {
        try {
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton("OK", null);
                builder.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public static void showConfirmDialog(Context context, String title, String message, boolean cancelable, String positiveText, String negativeText, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        try {
            // Passing false for cancelable stops the back button and outside taps from closing the
            // dialog, leaving the two buttons as the only ways out.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setCancelable(cancelable);
                builder.setPositiveButton(positiveText, positive);
                builder.setNegativeButton(negativeText, negative);
                builder.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
