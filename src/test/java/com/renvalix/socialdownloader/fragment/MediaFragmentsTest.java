/*
 * Drives the status and saved tabs of the main screen. Setup grants storage, runs tasks inline,
 * and creates the status folder and the save folders' parent. Tests read the fragments' fields
 * directly to see the listed media and to press the bottom options. A long click selects a row and
 * shows the options, which then act on the selection. Each test ends by starting an action and
 * removing the fragment before idling, to show the action still completes once the screen is gone.
 */
package com.renvalix.socialdownloader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renvalix.socialdownloader.Flow;
import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.activity.MainActivity;
import com.renvalix.socialdownloader.activity.MediaPreviewActivity;
import com.renvalix.socialdownloader.helper.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaFragmentsTest {

    MainActivity activity;

    @Before
    public void device() {
        Flow.grantStorage();
        Flow.runTasksInline();
        AppHelper.getWhatsAppStatusDir().mkdirs();
        AppHelper.getWhatsAppSaveDir().getParentFile().mkdirs();
    }

    private void open(int tab) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigationMenu)).setSelectedItemId(tab);
        Flow.idle();
    }

    private static List<String> paths(File... files) {
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /**
     * File paths are kept in list order, so comparisons check the order as well as the contents.
     */
    private static List<String> listed(ArrayList<com.renvalix.socialdownloader.model.MediaModel> mediaList) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < mediaList.size(); i++) {
            paths.add(mediaList.get(i).getFilePath());
        }
        return paths;
    }

    private static View item(RecyclerView grid, int position) {
        // Measuring and laying out at a fixed 1080 by 1920 creates the row views. Without that,
        // findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<Uri> scanned() {
        List<Uri> folders = new ArrayList<>();
        // getBroadcastIntents holds every broadcast sent so far in the test, so the collected
        // scans accumulate from one action to the next.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) {
                folders.add(intent.getData());
            }
        }
        return folders;
    }

    @Test
    public void statusTabListsStatusMediaNewestFirstOpensAndSavesThem() throws Exception {
        File status = AppHelper.getWhatsAppStatusDir();
        File image = Flow.file(status, "a.jpg", 1000000);
        // A text file and a directory with a .jpg name are both left out of the list. Only media
        // files are listed.
        Flow.file(status, "notes.txt", 2000000);
        File video = Flow.file(status, "b.mp4", 3000000);
        new File(status, "folder.jpg").mkdir();
        open(R.id.itemStatus);
        WhatsAppStatusFragment fragment = (WhatsAppStatusFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
        // The video with the larger third argument comes first, which shows the newest-first
        // order.
        assertEquals(paths(video, image), listed(fragment.mediaList));

        // Row 1 is the image. The preview receives the whole list, the start position 1, and the
        // status flag.
        item(fragment.recyclerView, 1).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(paths(video, image), preview.getStringArrayListExtra("filePathList"));
        assertEquals(1, preview.getIntExtra("initPos", -1));
        assertTrue(preview.getBooleanExtra("fromWAStatus", false));

        // The long click selects only row 1, so saving copies a.jpg and leaves b.mp4 unsaved. The
        // options hide again once the save is done.
        item(fragment.recyclerView, 1).performLongClick();
        assertEquals(View.VISIBLE, fragment.bottomOptionLayout.getVisibility());
        fragment.downloadLayout.performClick();
        Flow.idle();
        assertEquals("Status Saved Successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(AppHelper.getWhatsAppSaveDir(), "a.jpg").exists());
        assertFalse(new File(AppHelper.getWhatsAppSaveDir(), "b.mp4").exists());
        assertEquals(View.GONE, fragment.bottomOptionLayout.getVisibility());
        // One save broadcasts a scan of all three save folders, in this order, not only the folder
        // that was written.
        assertEquals(Arrays.asList(Uri.fromFile(AppHelper.getWhatsAppSaveDir()), Uri.fromFile(AppHelper.getFacebookSaveDir()),
                Uri.fromFile(AppHelper.getInstagramSaveDir())), scanned());

        item(fragment.recyclerView, 0).performLongClick();
        fragment.shareLayout.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Shares go out as a Uri list. Its first entry is the selected video.
        assertEquals("b.mp4", Flow.readShared(share, share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0)));
        // Saved as the screen is left: the copy is made and nothing is shown.
        fragment.downloadLayout.performClick();
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        Flow.idle();
        assertTrue(new File(AppHelper.getWhatsAppSaveDir(), "b.mp4").exists());
    }

    @Test
    public void savedTabListsEachFolderAndDeletesTheSelected() throws Exception {
        File whatsapp = Flow.file(AppHelper.getWhatsAppSaveDir(), "w.jpg", 1000000);
        // One file per save folder, plus an older Instagram file with a smaller third argument, so
        // it is listed second.
        File facebook = Flow.file(AppHelper.getFacebookSaveDir(), "f.mp4", 1000000);
        File instagram = Flow.file(AppHelper.getInstagramSaveDir(), "i.jpg", 1000000);
        File older = Flow.file(AppHelper.getInstagramSaveDir(), "old.jpg", 500000);
        open(R.id.itemSaved);
        SavedMediaFragment fragment = (SavedMediaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertEquals(paths(whatsapp), listed(fragment.mediaList));
        // Selecting a tab reloads the list for that folder. The idle lets the reload finish before
        // the list is read.
        fragment.tabLayout.getTabAt(1).select();
        Flow.idle();
        assertEquals(paths(facebook), listed(fragment.mediaList));
        fragment.tabLayout.getTabAt(2).select();
        Flow.idle();
        assertEquals(paths(instagram, older), listed(fragment.mediaList));

        // Row 0 on the Instagram tab is i.jpg, the newer file.
        item(fragment.recyclerView, 0).performLongClick();
        fragment.deleteLayout.performClick();
        assertEquals("Are you sure you want to delete this media?", Flow.dialogMessage());
        Flow.confirm();
        assertFalse(instagram.exists());
        assertEquals(paths(older), listed(fragment.mediaList));
        assertEquals("Media Deleted Successfully!", ShadowToast.getTextOfLatestToast());
        // A deletion also broadcasts scans of all three save folders.
        assertEquals(3, scanned().size());

        item(fragment.recyclerView, 0).performLongClick();
        fragment.shareLayout.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("old.jpg", Flow.readShared(share, share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0)));
        // Confirmed as the screen is left: the file goes and nothing is shown.
        fragment.deleteLayout.performClick();
        Flow.idle();
        // The confirm button is pressed directly on the dialog, rather than through
        // Flow.confirm().
        Flow.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // runOneTask runs only the next queued main-looper task, so the rest of the delete is
        // still pending when the fragment is removed.
        shadowOf(Looper.getMainLooper()).runOneTask();
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        Flow.idle();
        assertFalse(older.exists());
    }
}
