/*
 * Robolectric tests of AppErrorActivity's two notices, chosen by the int extra errorCode. Code 1
 * shows the upgrade-in-progress message with an Exit button that finishes the activity. Code 2
 * shows the update-required message, and its button opens the app's Play Store page with
 * ACTION_VIEW.
 */
package com.renvalix.socialdownloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.renvalix.socialdownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppErrorActivityTest {

    /**
     * Passes errorCode as an extra and takes the activity through setup to the resumed state.
     */
    private AppErrorActivity open(int errorCode) {
        Intent intent = new Intent().putExtra("errorCode", errorCode);
        return Robolectric.buildActivity(AppErrorActivity.class, intent).setup().get();
    }

    @Test
    public void closingNoticeExits() {
        AppErrorActivity activity = open(1);
        Button button = activity.findViewById(R.id.btnAction);
        // Checks containment only, so the message may carry more text around this phrase.
        assertTrue(((TextView) activity.findViewById(R.id.txtMessage)).getText().toString().contains("We're busy with upgrading App"));
        assertEquals("Exit", button.getText().toString());

        button.performClick();
        // isFinishing becomes true once the activity has called finish.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateNoticeOpensTheStorePage() {
        AppErrorActivity activity = open(2);
        Button button = activity.findViewById(R.id.btnAction);
        assertEquals("Please update Social Downloader App to latest version.\nWe stop supporting older version of our app.",
                ((TextView) activity.findViewById(R.id.txtMessage)).getText().toString());

        button.performClick();
        // The shadow captures the started intent instead of launching a store app.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.renvalix.socialdownloader", store.getDataString());
    }
}
