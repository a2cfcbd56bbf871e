/*
 * Exercises the list preview screen, which receives file paths and a flag telling whether they
 * come from the status folder. Source files are created in the status folder. The save folder's
 * parent is created first, so downloads have somewhere to copy to. option() scrolls a row into
 * view before looking it up, because only laid-out rows have view holders. The tests cover
 * automatic video playback, download, share, delete, and the result code the screen returns to its
 * caller.
 */
package com.renvalix.socialdownloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.renvalix.socialdownloader.Flow;
import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.helper.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import im.ene.toro.ToroPlayer;

@RunWith(RobolectricTestRunner.class)
public class MediaPreviewActivityTest {

    /**
     * The status folder is the source location in both tests, even when the flag passed to the
     * screen is false.
     */
    File folder;

    @Before
    public void device() {
        Flow.grantStorage();
        folder = AppHelper.getWhatsAppStatusDir();
        AppHelper.getWhatsAppSaveDir().getParentFile().mkdirs();
    }

    private MediaPreviewActivity open(boolean fromStatus, File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        // The extra keys must match the ones the activity reads. MediaFragmentsTest expects the
        // status tab to send this same "filePathList" extra.
        Intent intent = new Intent().putExtra("filePathList", paths).putExtra("fromWAStatus", fromStatus);
        MediaPreviewActivity activity = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();
        Flow.idle();
        return activity;
    }

    /**
     * Scrolling and then idling lets the RecyclerView lay out the requested position.
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, and the
     * chained call would then throw.
     */
    private static View option(MediaPreviewActivity activity, int position, int option) {
        RecyclerView list = activity.findViewById(R.id.rvMedia);
        list.scrollToPosition(position);
        Flow.idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(option);
    }

    @Test
    public void showsBothItemsPlaysTheVisibleVideoAndDownloadsTheImage() throws Exception {
        File video = Flow.file(folder, "clip.mp4", 2000000);
        File image = Flow.file(folder, "photo.jpg", 1000000);
        MediaPreviewActivity activity = open(true, video, image);
        RecyclerView list = activity.findViewById(R.id.rvMedia);
        assertEquals(2, list.getAdapter().getItemCount());

        ToroPlayer player = (ToroPlayer) list.findViewHolderForAdapterPosition(0);
        // Row 0 is the video and is visible on open, so it plays without any click.
        assertTrue(player.isPlaying());
        assertNotNull(((PlayerView) player.getPlayerView()).getPlayer());
        // The player's own buttons go through the selector, so a paused video stays paused.
        player.getPlayerView().findViewById(R.id.exo_pause).performClick();
        // The layout pass and idle run the player selection again. The assertion after them
        // therefore checks that the pause survives reselection, not just the click.
        list.requestLayout();
        Flow.idle();
        assertFalse(player.isPlaying());
        player.getPlayerView().findViewById(R.id.exo_play).performClick();
        assertTrue(player.isPlaying());
        // With the status flag set, the delete option is hidden.
        assertEquals(View.GONE, option(activity, 0, R.id.llDelete).getVisibility());

        // Downloading copies the file into the save folder under its own name and reports the copy
        // in a dialog.
        option(activity, 1, R.id.llDownload).performClick();
        assertEquals("File downloaded successfully!", Flow.dialogMessage());
        assertTrue(new File(AppHelper.getWhatsAppSaveDir(), "photo.jpg").exists());
        // After scrolling to row 1 and downloading, the row-0 PlayerView no longer holds a player.
        assertNull(((PlayerView) player.getPlayerView()).getPlayer());

        option(activity, 1, R.id.llShare).performClick();
        // Sharing goes through a chooser. The started intent wraps the real share intent in
        // EXTRA_INTENT, and that inner intent's stream Uri is read back to confirm which file it
        // points at.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("photo.jpg", Flow.readShared(share, share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void deletesFilesReportsItAndClosesAfterTheLast() throws Exception {
        File first = Flow.file(folder, "one.jpg", 1000000);
        File second = Flow.file(folder, "two.jpg", 1000000);
        // Without the status flag, each row shows the delete option.
        MediaPreviewActivity activity = open(false, first, second);

        // Deleting one of two files shrinks the list to one and leaves the screen open.
        option(activity, 0, R.id.llDelete).performClick();
        Flow.confirm();
        assertFalse(first.exists());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvMedia)).getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
        // A back press after a deletion returns RESULT_OK, which tells the caller its files
        // changed.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A fresh screen holds only the remaining file. Deleting that last item makes the screen
        // finish itself, again with RESULT_OK.
        activity = open(false, second);
        option(activity, 0, R.id.llDelete).performClick();
        Flow.confirm();
        assertFalse(second.exists());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
