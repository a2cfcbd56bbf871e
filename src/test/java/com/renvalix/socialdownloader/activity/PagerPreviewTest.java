/*
 * Covers the two pager previews. The status preview takes its files under "statusFileList" and the
 * saved preview under "savedFileList", each as an ArrayList of File objects rather than path
 * strings. Every option lookup first advances simulated time, so the page's buttons accept the
 * click. The tests check the copy made by download, the view intent that plays a video, the share
 * chooser, deletion of the current page only, and the result code after a delete.
 */
package com.renvalix.socialdownloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.renvalix.socialdownloader.Flow;
import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.helper.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PagerPreviewTest {

    @Before
    public void device() {
        Flow.grantStorage();
        AppHelper.getWhatsAppSaveDir().getParentFile().mkdirs();
    }

    /** The first page's option, once the clock is past the debounce window of a fresh start. */
    private static View pageOption(Activity activity, int pager, int option) {
        // The one-second advance runs before every lookup, not only the first, so consecutive
        // clicks in one test are each a second of simulated time apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // findViewById searches the pager's descendants and returns the first match, which the
        // tests take as the first page's option.
        return activity.findViewById(pager).findViewById(option);
    }

    @Test
    public void statusPagerDownloadsAndPlaysVideos() throws Exception {
        File video = Flow.file(AppHelper.getWhatsAppStatusDir(), "clip.mp4", 1000000);
        // ArrayList is Serializable, so the File list can travel as a single extra.
        Intent intent = new Intent().putExtra("statusFileList", new ArrayList<>(Arrays.asList(video)));
        WhatsAppStatusPreviewActivity activity = Robolectric.buildActivity(WhatsAppStatusPreviewActivity.class, intent).setup().get();

        pageOption(activity, R.id.pagerStatusPreview, R.id.llDownload).performClick();
        assertEquals("File downloaded successfully!", Flow.dialogMessage());
        assertTrue(new File(AppHelper.getWhatsAppSaveDir(), "clip.mp4").exists());

        View play = pageOption(activity, R.id.pagerStatusPreview, R.id.llPlayVideo);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("clip.mp4", Flow.readShared(player, player.getData()));
        assertEquals("video/*", player.getType());
    }

    @Test
    public void savedPagerDeletesAndReportsIt() throws Exception {
        File image = Flow.file(AppHelper.getWhatsAppSaveDir(), "photo.jpg", 1000000);
        File other = Flow.file(AppHelper.getWhatsAppSaveDir(), "other.jpg", 1000000);
        Intent intent = new Intent().putExtra("savedFileList", new ArrayList<>(Arrays.asList(image, other)));
        SavedPreviewActivity activity = Robolectric.buildActivity(SavedPreviewActivity.class, intent).setup().get();

        // The first saved page is an image, so the play option is hidden.
        assertEquals(View.GONE, pageOption(activity, R.id.pagerSavedPreview, R.id.llPlayVideo).getVisibility());
        pageOption(activity, R.id.pagerSavedPreview, R.id.llShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("photo.jpg", Flow.readShared(share, share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM)));
        // Deletion removes only the current page's file and leaves the other page's file in place.
        pageOption(activity, R.id.pagerSavedPreview, R.id.llDelete).performClick();
        Flow.confirm();
        assertFalse(image.exists());
        assertTrue(other.exists());
        // A back press after a deletion returns RESULT_OK to the caller.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
