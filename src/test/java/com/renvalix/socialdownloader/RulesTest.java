/*
 * Robolectric unit tests that pin helper rules by example. They cover which URLs
 * AppHelper.parseInstagramUrls takes from a post's JSON and how FileGridAdapter.formatDuration
 * writes seconds. They also cover AppUtils' JSON, MIME type and permission result checks, and the
 * 600 ms tap window of DebouncedClickListener.
 */
package com.renvalix.socialdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.renvalix.socialdownloader.adapter.FileGridAdapter;
import com.renvalix.socialdownloader.helper.AppHelper;
import com.renvalix.socialdownloader.util.AppUtils;
import com.renvalix.socialdownloader.view.DebouncedClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Wraps a media object as graphql.shortcode_media, the nesting the parser requires.
     */
    private static String post(String media) {
        return "{\"graphql\":{\"shortcode_media\":" + media + "}}";
    }

    @Test
    public void instagramPostsGiveTheirMediaUrls() {
        // An image post gives its display_url even when a video_url is also present.
        assertEquals(Arrays.asList("https://x/p.jpg"),
                AppHelper.parseInstagramUrls(post("{\"is_video\":false,\"display_url\":\"https://x/p.jpg\",\"video_url\":\"https://x/v.mp4\"}")));
        // With is_video true, video_url is taken instead of display_url.
        assertEquals(Arrays.asList("https://x/v.mp4"),
                AppHelper.parseInstagramUrls(post("{\"is_video\":true,\"display_url\":\"https://x/p.jpg\",\"video_url\":\"https://x/v.mp4\"}")));
        // Carousel children missing "node", "is_video" or their URL are skipped.
        assertEquals(Arrays.asList("https://x/1.mp4", "https://x/4.jpg"), AppHelper.parseInstagramUrls(post(
                "{\"edge_sidecar_to_children\":{\"edges\":[{\"node\":{\"is_video\":true,\"video_url\":\"https://x/1.mp4\"}},"
                        + "{\"other\":{}},{\"node\":{\"display_url\":\"https://x/3.jpg\"}},{\"node\":{\"is_video\":true}},"
                        + "{\"node\":{\"is_video\":false,\"display_url\":\"https://x/4.jpg\"}}]}}")));
        // Each failure case returns an empty list, never null.
        List<String> none = Collections.emptyList();
        // A video missing video_url yields nothing; display_url is not used as a fallback.
        assertEquals(none, AppHelper.parseInstagramUrls(post("{\"is_video\":true,\"display_url\":\"https://x/p.jpg\"}")));
        // Without the outer graphql object, shortcode_media alone is not found.
        assertEquals(none, AppHelper.parseInstagramUrls("{\"shortcode_media\":{\"is_video\":false,\"display_url\":\"https://x/p.jpg\"}}"));
        // Text that is not JSON and null input both give the empty list instead of throwing.
        assertEquals(none, AppHelper.parseInstagramUrls("<html>not json</html>"));
        assertEquals(none, AppHelper.parseInstagramUrls(null));
    }

    @Test
    public void durationsShowHoursOnlyWhenThereAreAny() {
        // Seconds become minutes and seconds: 65 is 1 min 5 s, giving "01:05"; 3725 is 1 h 2 min 5
        // s, giving "1:02:05" with the hour unpadded.
        assertEquals("00:00", FileGridAdapter.formatDuration(0));
        assertEquals("01:05", FileGridAdapter.formatDuration(65));
        assertEquals("1:02:05", FileGridAdapter.formatDuration(3725));
    }

    @Test
    public void jsonMimeTypesAndGrants() {
        // Only an object or array counts as JSON; a bare number does not.
        assertTrue(AppUtils.isJson("{\"a\":1}"));
        assertTrue(AppUtils.isJson("[1,2]"));
        assertFalse(AppUtils.isJson("42"));
        assertFalse(AppUtils.isJson("<html>"));

        // A %20 in the path does not hide the extension; the type comes from the part after the
        // last dot.
        assertEquals("video/mp4", AppUtils.getMimeType("/sdcard/a%20b.mp4"));
        assertEquals("image/jpeg", AppUtils.getMimeType("/sdcard/a.jpg"));
        // An unknown or missing extension gives an empty string, not null.
        assertEquals("", AppUtils.getMimeType("/sdcard/a.unknownext"));
        assertEquals("", AppUtils.getMimeType("/sdcard/noextension"));

        // An interrupted request delivers no results, which grants nothing.
        assertFalse(AppUtils.allGranted(new int[0]));
        // Every entry must be PERMISSION_GRANTED; one denial makes the whole check false.
        assertTrue(AppUtils.allGranted(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
        assertFalse(AppUtils.allGranted(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
    }

    @Test
    public void tapsWithin600msOfTheLastAreIgnored() {
        // Records the fake uptime of each delivered tap.
        final List<Long> delivered = new ArrayList<>();
        DebouncedClickListener listener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                delivered.add(android.os.SystemClock.uptimeMillis());
            }
        };
        View view = new View(RuntimeEnvironment.getApplication());
        // Fake milliseconds advanced before each tap; a gap of exactly 600 still counts as inside
        // the window.
        long[] waits = {1000, 600, 500, 601};
        for (long wait : waits) {
            // idleFor moves SystemClock forward, which is the time the listener measures.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
            listener.onClick(view);
        }
        // The second and third taps fall inside the window, each restarting it; the fourth is past it.
        assertEquals(2, delivered.size());
        // 1701 = 600 + 500 + 601, the fake time between the first and fourth taps, the only two
        // delivered.
        assertEquals(1701, delivered.get(1) - delivered.get(0));
    }
}
