/*
 * Drives the Instagram share flow from start to end under Robolectric. Each test builds the
 * download activity from a plain-text ACTION_SEND intent and lets queued work finish. It then
 * checks the toast or dialog, the request that reached the local web server, and the requests
 * handed to the download manager. Setup grants storage and makes background tasks run inline
 * before any activity starts. The server is stopped after every test, so one test's response is
 * never served to the next.
 */
package com.renvalix.socialdownloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.renvalix.socialdownloader.Flow;
import com.renvalix.socialdownloader.LocalWeb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MediaDownloadActivityTest {

    /**
     * A post with three children: one video, which carries video_url, and two images, which carry
     * display_url. The test expects them enqueued in this order, as indexes 0, 1 and 2.
     */
    static final String POST = "{\"graphql\":{\"shortcode_media\":{\"edge_sidecar_to_children\":{\"edges\":["
            + "{\"node\":{\"is_video\":true,\"video_url\":\"https://cdn.example/clip.mp4\"}},"
            + "{\"node\":{\"is_video\":false,\"display_url\":\"https://cdn.example/photo.jpg\"}},"
            + "{\"node\":{\"is_video\":false,\"display_url\":\"https://cdn.example/other.jpg\"}}]}}}}";

    /**
     * Both calls come before share() builds the activity, so the fetch and enqueue run
     * synchronously inside the Flow.idle() that follows the build.
     */
    @Before
    public void device() {
        Flow.grantStorage();
        Flow.runTasksInline();
    }

    @After
    public void stopServer() {
        LocalWeb.stop();
    }

    /**
     * setup() takes the activity through create, start and resume, and the idle that follows runs
     * the work posted during startup. The activity is returned so tests can check whether it
     * finished itself.
     */
    private MediaDownloadActivity share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        MediaDownloadActivity activity = Robolectric.buildActivity(MediaDownloadActivity.class, intent).setup().get();
        Flow.idle();
        return activity;
    }

    @Test
    public void textWithoutAnInstagramLinkIsRefused() {
        // The path has the same /p/abc/ shape as the accepted link, so only the host sets this
        // case apart.
        MediaDownloadActivity activity = share("https://example.com/p/abc/");
        assertEquals("Unsupported media URL!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSharedPostIsFetchedAndEachMediaEnqueued() throws Exception {
        LocalWeb.serve(POST);
        // The link sits inside other text and carries a query. The request checked next has the
        // /p/abc/ path with ?__a=1 in place of the utm_source query.
        MediaDownloadActivity activity = share("Look at this https://www.instagram.com/p/abc/?utm_source=share");

        assertEquals("GET /p/abc/?__a=1", LocalWeb.lastRequest);
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(3, downloads.getRequestCount());
        assertEquals("https://cdn.example/clip.mp4", shadowOf(downloads.getRequest(0)).getUri().toString());
        // Each name is a 14-digit stamp, an underscore, the item's index in the post, and an
        // extension that follows the media type: .mp4 for the video, .jpg for the images.
        assertTrue(shadowOf(downloads.getRequest(0)).getDestination().getPath().matches(".*/Download/instagram/\\d{14}_0\\.mp4"));
        assertTrue(shadowOf(downloads.getRequest(1)).getDestination().getPath().matches(".*/Download/instagram/\\d{14}_1\\.jpg"));
        // Items of one post enqueued in the same second still get names of their own.
        assertTrue(shadowOf(downloads.getRequest(2)).getDestination().getPath().matches(".*/Download/instagram/\\d{14}_2\\.jpg"));
        assertEquals("Downloading started", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheServerDownNoMediaIsFound() throws Exception {
        LocalWeb.serve(POST);
        // Serving and then stopping leaves nothing listening, so the fetch fails and the error
        // dialog is shown instead of a toast.
        LocalWeb.stop();
        MediaDownloadActivity activity = share("https://www.instagram.com/p/abc/");
        assertEquals("Sorry! Unable to dowmload media!", Flow.dialogMessage());
        assertTrue(activity.isFinishing());
    }
}
