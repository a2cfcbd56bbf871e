/*
 * Robolectric test that launches the manifest's launcher activity and follows the chain of screens
 * it opens. Each activity is created and resumed, the main looper runs through three seconds of
 * fake time, any pending permission request is granted, and the test then polls for the next
 * started intent that names a component. Each activity reached is printed to stdout and drawn into
 * a PNG under target/screens. The loop ends when a screen starts no further component within the
 * polling limit.
 */
package com.renvalix.socialdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * Starts the app as Android does, from the manifest's launcher intent, and follows each screen it
 * opens: prints the activity's name and saves a PNG of it under target/screens/.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the manifest has no launcher activity, in which case the loop never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File screens = new File("target/screens");
        // The result of mkdirs is ignored, so a directory that already exists is fine.
        screens.mkdirs();

        while (intent != null) {
            // The class is loaded by name from the intent; asSubclass throws ClassCastException if
            // it is not an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start, resume and becoming visible.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // idleFor advances the fake clock, so delayed posts due within three seconds, such as
            // timers, run before the next step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Granting happens before polling, because the permission result may be what starts
            // the next screen.
            allowRequestedPermissions(app, activity);

            intent = null;
            // Up to 100 rounds with a 50 ms real sleep give background threads about five seconds
            // to post their results to the main looper.
            for (int i = 0; i < 100 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(activity).getNextStartedActivity();
                // The permission dialog is answered above; only the app's own screens are followed.
                if (intent != null && intent.getComponent() == null) {
                    intent = null;
                }
                if (intent == null) {
                    // Real time must pass here because background threads run on the real clock,
                    // not on the idled looper.
                    Thread.sleep(50);
                }
            }
            System.out.println("Screen: " + screen.getName());
            // The screenshot shows the activity as it stands once the next intent was found or the
            // polling ran out. A class reached twice overwrites its own PNG.
            save(activity.getWindow().getDecorView(), new File(screens, screen.getSimpleName() + ".png"));
        }
    }

    /** Answers a permission dialog as a user tapping Allow. */
    private static void allowRequestedPermissions(Application app, Activity activity) {
        // Only the most recent request is answered; earlier ones in the same activity are left as
        // they were.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // Every requested permission is reported as granted, in the same order as requested.
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            // The result is delivered straight to the activity's callback, as the system would
            // after a user taps Allow.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    private static void save(View view, File file) throws Exception {
        // Uses the view's current laid-out size; a view with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
