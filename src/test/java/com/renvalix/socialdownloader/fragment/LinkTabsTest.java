/*
 * Covers the two link tabs of the main screen. open() grants storage and makes tasks run inline
 * before building the activity, then switches the bottom navigation. submit() types the link,
 * presses download, and idles. The Instagram tab does no fetching itself: it hands the link to the
 * download screen as a plain-text ACTION_SEND, the same shape as a share from another app. The
 * Facebook tab fetches the page from the local server and enqueues the video named in its og:video
 * meta tag.
 */
package com.renvalix.socialdownloader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.renvalix.socialdownloader.Flow;
import com.renvalix.socialdownloader.LocalWeb;
import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.activity.MainActivity;
import com.renvalix.socialdownloader.activity.MediaDownloadActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinkTabsTest {

    /**
     * Set by open() and used by submit() and fieldError(), so open() must run first.
     */
    MainActivity activity;

    @After
    public void stopServer() {
        LocalWeb.stop();
    }

    private void open(int tab) {
        Flow.grantStorage();
        Flow.runTasksInline();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigationMenu)).setSelectedItemId(tab);
        Flow.idle();
    }

    private void submit(String link) {
        ((EditText) activity.findViewById(R.id.etLink)).setText(link);
        activity.findViewById(R.id.btnDownload).performClick();
        Flow.idle();
    }

    private CharSequence fieldError() {
        // The empty-link error is set on the TextInputLayout, not on the EditText inside it.
        return ((TextInputLayout) activity.findViewById(R.id.tilLink)).getError();
    }

    @Test
    public void instagramTabHandsTheLinkToTheDownloadScreen() {
        open(R.id.itemInstagram);
        submit("");
        assertEquals("Please enter a link", fieldError().toString());
        // With an empty link, nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        submit("https://www.instagram.com/p/abc/");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaDownloadActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The link is passed on unchanged.
        assertEquals("https://www.instagram.com/p/abc/", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookTabDownloadsThePagesVideo() throws Exception {
        open(R.id.itemFacebook);
        submit("");
        assertEquals("Please enter a link", fieldError().toString());

        // serve() returns the server's base address, and "/watch" is appended to form the page
        // link.
        String page = LocalWeb.serve("<html><head><meta property=\"og:video\" content=\"https://video.example/v.mp4\"></head></html>");
        submit(page + "/watch");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals("https://video.example/v.mp4", shadowOf(downloads.getRequest(0)).getUri().toString());
        // Facebook downloads are named with a 14-digit stamp alone, without the _index suffix used
        // for Instagram items.
        assertTrue(shadowOf(downloads.getRequest(0)).getDestination().getPath().matches(".*/Download/facebook/\\d{14}\\.mp4"));
        assertEquals("Downloading started", ShadowToast.getTextOfLatestToast());

        // Serving again replaces the page. With no og:video tag the error dialog appears, and the
        // request count stays at 1.
        page = LocalWeb.serve("<html><head><title>No video</title></head></html>");
        submit(page + "/watch");
        assertEquals("Sorry! No video found at this link!", Flow.dialogMessage());
        assertEquals(1, downloads.getRequestCount());
    }
}
