/*
 * Robolectric tests of MainActivity's navigation. They check the fragment shown first and each
 * bottom tab's fragment in container_body, and the banner ad view chosen by the saved app config's
 * enable type. They also check each drawer row's outgoing intent, including the web store fallback
 * when no app handles the market URI. Every test opens the activity through open, which grants
 * storage permissions first and drains the main looper after setup.
 */
package com.renvalix.socialdownloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renvalix.socialdownloader.Flow;
import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.fragment.FacebookFragment;
import com.renvalix.socialdownloader.fragment.InstagramFragment;
import com.renvalix.socialdownloader.fragment.SavedMediaFragment;
import com.renvalix.socialdownloader.fragment.WhatsAppStatusFragment;
import com.renvalix.socialdownloader.helper.AppHelper;
import com.renvalix.socialdownloader.model.AppConfig;
import com.renvalix.socialdownloader.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity open() {
        Flow.grantStorage();
        // Storage is granted before the activity is built, so it already sees the permissions
        // during startup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.idle();
        return activity;
    }

    private Intent tapDrawerRow(MainActivity activity, int position) {
        RecyclerView menu = activity.findViewById(R.id.fragment_drawer);
        // The row must already be laid out, or findViewHolderForAdapterPosition returns null.
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Returns the intent captured by the shadow, or null if the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachBottomTabShowsItsFragment() {
        MainActivity activity = open();
        BottomNavigationView navigation = activity.findViewById(R.id.navigationMenu);
        // Before any tab is chosen, the status fragment fills the container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof WhatsAppStatusFragment);

        // Parallel arrays: each tab id pairs with the fragment class at the same index. Status
        // comes last, after other tabs, so returning to the first tab also replaces the fragment.
        int[] items = {R.id.itemFacebook, R.id.itemInstagram, R.id.itemSaved, R.id.itemStatus};
        Class<?>[] fragments = {FacebookFragment.class, InstagramFragment.class, SavedMediaFragment.class, WhatsAppStatusFragment.class};
        for (int i = 0; i < items.length; i++) {
            navigation.setSelectedItemId(items[i]);
            // The fragment transaction is committed only when the looper runs.
            Flow.idle();
            assertEquals(fragments[i], activity.getSupportFragmentManager().findFragmentById(R.id.container_body).getClass());
        }
    }

    @Test
    public void theBannerFollowsTheEnabledNetwork() {
        LinearLayout banner = open().findViewById(R.id.banner_container);
        // With the default config, the banner container's first child is com.facebook.ads.AdView.
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);

        AppConfig config = AppConfig.getDefaultAppConfig();
        // After a config with enable type 0 is saved, a newly opened activity shows
        // com.google.android.gms.ads.AdView instead.
        config.getAdSetting().setEnableType(0);
        AppHelper.saveAppConfig(RuntimeEnvironment.getApplication(), config);
        banner = open().findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void drawerRowsReachTheirActions() {
        MainActivity activity = open();
        String store = "https://play.google.com/store/apps/details?id=com.renvalix.socialdownloader";

        // Row 0 opens WADirectActivity inside the app.
        assertEquals(WADirectActivity.class.getName(), tapDrawerRow(activity, 0).getComponent().getClassName());

        // Row 1 starts a chooser, and the mail intent is the one wrapped in its EXTRA_INTENT.
        Intent mail = tapDrawerRow(activity, 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The recipient is the scheme-specific part of the data URI.
        assertEquals("feedback@example.com", mail.getData().getSchemeSpecificPart());
        // The subject carries the current date in dd-MM-yyyy form, built here with the same
        // helper.
        assertEquals("Feedback on " + AppUtils.formatDate("dd-MM-yyyy"), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent share = tapDrawerRow(activity, 2);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Hey check out Social Downloader app at: " + store, share.getStringExtra(Intent.EXTRA_TEXT));

        // Row 3 first tries the market URI.
        assertEquals("market://details?id=com.renvalix.socialdownloader", tapDrawerRow(activity, 3).getDataString());

        // Without a store app the web listing opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A fake browser is registered only for the https store URL, so that link is the one that
        // resolves.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), browser);
        // The same row now falls back to the web listing.
        assertEquals(store, tapDrawerRow(activity, 3).getDataString());
    }
}
