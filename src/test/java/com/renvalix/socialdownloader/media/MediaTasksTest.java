package com.renvalix.socialdownloader.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renvalix.socialdownloader.Flow;
import com.renvalix.socialdownloader.model.MediaModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaTasksTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Activity activity;
    final ArrayList<Object> results = new ArrayList<>();

    @Before
    public void inline() {
        Flow.runTasksInline();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Object load(File dir) {
        new MediaLoadTask(activity, dir, new MediaLoadTask.LoadCallback() {
            @Override
            public void onLoaded(ArrayList<MediaModel> model) {
                results.add(model.size());
            }
        }).execute();
        Flow.idle();
        return results.remove(0);
    }

    private Object copy(File source, File dest) {
        new MediaCopyTask(activity, new ArrayList<>(Arrays.asList(new MediaModel(source.getPath()))), dest, new MediaCopyTask.CopyCallback() {
            @Override
            public void onResult(boolean success) {
                results.add(success);
            }
        }).execute();
        Flow.idle();
        return results.remove(0);
    }

    private Object delete(File file) {
        new MediaDeleteTask(activity, new ArrayList<>(Arrays.asList(new MediaModel(file.getPath()))), new MediaDeleteTask.DeleteCallback() {
            @Override
            public void onResult(boolean success) {
                results.add(success);
            }
        }).execute();
        Flow.idle();
        return results.remove(0);
    }

    @Test
    public void withoutPermissionNothingIsListedCopiedOrDeleted() throws Exception {
        File media = Flow.file(folder.getRoot(), "a.jpg", 1000000);
        File dest = folder.newFolder("dest");

        assertEquals(0, load(folder.getRoot()));
        assertEquals(false, copy(media, dest));
        assertFalse(new File(dest, "a.jpg").exists());
        assertEquals(false, delete(media));
        assertTrue(media.exists());
    }

    @Test
    public void missingFoldersAndFiles() throws Exception {
        Flow.grantStorage();
        File media = Flow.file(folder.getRoot(), "a.jpg", 1000000);

        assertEquals(0, load(new File(folder.getRoot(), "missing")));
        // Only the last folder of the destination is made.
        assertEquals(false, copy(media, new File(folder.getRoot(), "missing/dest")));
        assertEquals(true, copy(media, new File(folder.getRoot(), "dest")));
        assertTrue(new File(folder.getRoot(), "dest/a.jpg").exists());
        // A source or file that is gone is skipped.
        assertEquals(true, copy(new File(folder.getRoot(), "gone.jpg"), new File(folder.getRoot(), "dest")));
        assertEquals(true, delete(new File(folder.getRoot(), "gone.jpg")));
    }
}
