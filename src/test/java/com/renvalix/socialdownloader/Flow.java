/*
 * Shared test steps that act for the device and the user: granting storage, making AsyncTasks run
 * synchronously, draining the main looper, waiting for the next app screen, creating files with
 * set timestamps, reading a shared content URI, and driving the latest AlertDialog. The helpers
 * keep no state of their own; they change Robolectric's static state. So grantStorage and
 * runTasksInline take effect for whatever runs after them in the same test.
 */
package com.renvalix.socialdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Executor;

/** What the tests do as a user and as the device would. */
public final class Flow {

    /**
     * Both read and write storage, granted together.
     */
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void grantStorage() {
        // Granting through the shadow means no permission dialog is shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // As on a device, the public folders such as Download lie in external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Each test is a new device, so the file provider forgets the storage root of the last.
        try {
            // Reaches FileProvider's private static cache by reflection; if the field is absent,
            // the AssertionError fails the test instead of leaving a stale root.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** AsyncTasks run their background part on the calling thread; idle() then delivers results. */
    public static void runTasksInline() {
        // Every AsyncTask executed later in the test, including InstagramRequest's, finishes
        // doInBackground inside execute, while onPostExecute waits for the looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    public static void idle() {
        // Runs every main-looper task that is already due, without advancing the fake clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen of this app that the activity starts, waiting for work off the main thread. */
    public static Intent nextScreen(Activity activity) throws InterruptedException {
        // 200 rounds with a 20 ms sleep wait roughly four seconds of real time before giving up
        // with null.
        for (int i = 0; i < 200; i++) {
            idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Intents without a component, such as chooser or action-only intents, are consumed
            // and skipped, and polling continues at once without sleeping.
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
            if (intent == null) {
                Thread.sleep(20);
            }
        }
        return null;
    }

    public static File file(File dir, String name, long lastModified) throws Exception {
        File file = new File(dir, name);
        // Each file's content is its own name, so files written this way have distinct content
        // that a test can check.
        FileUtils.writeStringToFile(file, name, "UTF-8");
        // lastModified is in milliseconds since the epoch; its boolean result is ignored.
        file.setLastModified(lastModified);
        return file;
    }

    /** What the receiving app reads through a URI handed to it, with the grant it is given. */
    public static String readShared(Intent intent, Uri uri) throws Exception {
        // The URI must be a content URI, not a file path.
        Assert.assertEquals("content", uri.getScheme());
        // Fails unless the intent carries a read grant for the receiving app.
        Assert.assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return IOUtils.toString(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri), "UTF-8");
    }

    public static AlertDialog dialog() {
        // Null when no dialog has been shown; throws ClassCastException if the latest dialog is
        // not an AppCompat AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String dialogMessage() {
        // The message TextView uses the platform id android.R.id.message.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    public static void confirm() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click runs whatever the button posted, such as dismissing the dialog or
        // its follow-up work.
        idle();
    }

    /**
     * Private constructor: all members are static.
     */
    private Flow() {
    }
}
