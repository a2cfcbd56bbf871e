/*
 * Checks where the splash screen routes. After startup, the main looper is advanced three
 * simulated seconds, and nextScreen() yields the intent that was started. Config is read from a
 * document store rooted at the "firestore.root" system property. Tests point it at a temporary
 * folder holding a JSON document, or leave it unset, and clear it after every test. The outcomes
 * are: the main screen with the fetched config saved, the main screen with defaults, the error
 * screen with code 1 or 2, or a finished splash when a permission is denied.
 */
package com.renvalix.socialdownloader.activity;

import static com.renvalix.socialdownloader.Flow.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.renvalix.socialdownloader.Flow;
import com.renvalix.socialdownloader.helper.AppHelper;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Config saved during startup is read back through this context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void shippedConfig() {
        System.clearProperty("firestore.root");
    }

    private SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor runs only the tasks due within three simulated seconds, so the next screen must
        // be started inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    /**
     * A null json creates an empty root with no document, which is how the defaults case is
     * reached.
     */
    private Intent startWithConfig(String json) throws Exception {
        File root = folder.newFolder();
        if (json != null) {
            // The folder name acts as the collection and the file name as the document id. This is
            // the same id the first test reads back from the saved config.
            FileUtils.writeStringToFile(new File(root, "app_config/E8rSYCT78MPXk6Wx1VdE.json"), json, "UTF-8");
        }
        // The property must be set before the activity starts, because the config is read during
        // startup.
        System.setProperty("firestore.root", root.getPath());
        Flow.grantStorage();
        return nextScreen(startSplash());
    }

    @Test
    public void fetchesAndSavesTheConfigThenOpensTheMainScreen() throws Exception {
        Flow.grantStorage();
        // With the property unset, startup saves a config whose id and banner id are read back
        // here through AppHelper.
        Intent next = nextScreen(startSplash());

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("E8rSYCT78MPXk6Wx1VdE", AppHelper.getAppConfig(app).getId());
        assertEquals("ca-app-pub-3940256099942544/6300978111", AppHelper.getAdSetting(app).getGoogle().getBannerId());
    }

    @Test
    public void offlineOrWithoutADocumentTheDefaultsOpenTheMainScreen() throws Exception {
        Intent next = startWithConfig(null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // With no document present, the saved config keeps a null id.
        assertNull(AppHelper.getAppConfig(app).getId());

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network and no store root: routing still reaches the main screen, and the id
        // stays null.
        shadowOf(manager).setActiveNetworkInfo(null);
        System.clearProperty("firestore.root");
        next = nextScreen(startSplash());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(AppHelper.getAppConfig(app).getId());
    }

    @Test
    public void forceStopOpensTheClosingNotice() throws Exception {
        // forceStop is true with minVersion 1, which yields error code 1.
        Intent next = startWithConfig("{\"facebookMediaDownloadUrl\":\"\",\"minVersion\":1,\"forceStop\":true}");
        assertEquals(AppErrorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("errorCode", -1));
    }

    @Test
    public void aMinVersionAboveTheAppsOpensTheUpdateNotice() throws Exception {
        // Both flags are set here as well. Getting 2 instead of 1 shows the version check takes
        // precedence over forceStop.
        Intent next = startWithConfig("{\"facebookMediaDownloadUrl\":\"\",\"minVersion\":2,\"forceStop\":true}");
        assertEquals(AppErrorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("errorCode", -1));
    }

    @Test
    public void aDeniedPermissionClosesTheSplash() {
        // Storage is not granted in this test, so the splash asks for permissions. The test then
        // answers one grant and one denial.
        SplashActivity splash = startSplash();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // A single denial among the requested permissions is enough for the splash to finish.
        assertTrue(splash.isFinishing());
    }
}
