/*
 * Hosts the main screen: a toolbar with a navigation drawer, a bottom navigation bar that swaps
 * content fragments into one container, and a banner ad. onCreate wires these in order and shows
 * the status fragment first, so the content area starts filled before any tap. Drawer clicks
 * arrive in onItemSelected as positions and either launch another activity or start an external
 * intent. The banner provider is chosen at runtime from the stored ad setting, and onDestroy
 * releases whichever banner view was built.
 */
package com.renvalix.socialdownloader.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.fragment.FacebookFragment;
import com.renvalix.socialdownloader.fragment.FragmentDrawer;
import com.renvalix.socialdownloader.fragment.InstagramFragment;
import com.renvalix.socialdownloader.fragment.SavedMediaFragment;
import com.renvalix.socialdownloader.fragment.WhatsAppStatusFragment;
import com.renvalix.socialdownloader.helper.AppHelper;
import com.renvalix.socialdownloader.model.AdSetting;
import com.renvalix.socialdownloader.util.AppUtils;

public class MainActivity extends AppCompatActivity implements FragmentDrawer.OnItemSelectedListener {

    BottomNavigationView bottomNav;

    /**
     * At most one of these two banner views is created, depending on the ad setting, and the other
     * stays null; onDestroy checks each for null.
     */
    private AdView fbAdView;
    private com.google.android.gms.ads.AdView googleAdView;

    private Toolbar toolbar;
    private FragmentDrawer drawer;


    private void setupViews() {
        bottomNav = findViewById(R.id.navigationMenu);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The drawer is looked up in the fragment manager by its id, so setContentView must
        // already have run. setItemListener routes drawer clicks to onItemSelected.
        drawer = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
        drawer.setupDrawer(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawer.setItemListener(this);
    }

    private void setupBannerAd() {
        AdSetting adSetting = AppHelper.getAdSetting(this);
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Enable type 1 selects a Facebook Audience Network banner with the Facebook placement id.
        // Any other value falls through to a Google Mobile Ads smart banner with the Google unit
        // id.
        if (adSetting.getEnableType() == 1) {
            fbAdView = new AdView(this, adSetting.getFacebook().getBannerId(), AdSize.BANNER_HEIGHT_50);
            adContainer.addView(fbAdView);

            fbAdView.loadAd();
        } else {
            googleAdView = new com.google.android.gms.ads.AdView(this);
            googleAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            googleAdView.setAdUnitId(adSetting.getGoogle().getBannerId());

            AdRequest adRequest = new AdRequest.Builder().build();
            googleAdView.loadAd(adRequest);
            adContainer.addView(googleAdView);
        }
    }

    private void sendFeedback() {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts(
                            "mailto", getString(R.string.feedback_mail_id), null));
            // The subject string is a format pattern, and its placeholder receives
            // AppUtils.formatDate's result for the pattern dd-MM-yyyy. The chooser lists every app
            // that handles the mailto address.
            intent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.feedback_mail_subject), AppUtils.formatDate("dd-MM-yyyy")));
            startActivity(Intent.createChooser(intent, "Send feedback using..."));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupBottomNavigation() {
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Each tap builds a new fragment instance, so a tab's fragment state is not kept
                // when switching away and back. Returning true marks the tapped item as selected
                // even when its id matches no case.
                switch (item.getItemId()) {
                    case R.id.itemStatus:
                        showFragment(new WhatsAppStatusFragment());
                        break;
                    case R.id.itemFacebook:
                        showFragment(new FacebookFragment());
                        break;
                    case R.id.itemInstagram:
                        showFragment(new InstagramFragment());
                        break;
                    case R.id.itemSaved:
                        showFragment(new SavedMediaFragment());
                        break;
                }
                return true;
            }
        });
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment currently sits in container_body, so only one content
        // fragment is shown at a time. commit is asynchronous and is applied on the main thread
        // afterwards.
        transaction.replace(R.id.container_body, fragment, fragment.getTag());
        transaction.commit();
    }

    @Override
    public void onItemSelected(int position) {
        String packageName = getPackageName();
        Intent viewIntent;
        // 0 opens WADirectActivity, 1 sends feedback, 2 shares a text containing the app's store
        // link, and 3 opens the app's store listing. Any other position does nothing.
        switch (position) {
            case 0:
                viewIntent = new Intent(MainActivity.this, WADirectActivity.class);
                startActivity(viewIntent);
                break;
            case 1:
                sendFeedback();
                break;
            case 2:
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out " +
                            getString(R.string.app_name) + " app at: https://play.google.com/store/apps/details?id=" + packageName);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                // The market scheme needs an installed store app. If none handles it, the
                // ActivityNotFoundException branch opens the web listing for the same package
                // instead.
                try {
                    viewIntent =
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageName));
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException anfe) {
                    viewIntent =
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    startActivity(viewIntent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // setupViews must run before setupBottomNavigation, which dereferences bottomNav. The
        // first fragment is shown directly because setting the listener does not itself select an
        // item.
        setupToolbar();
        setupViews();
        setupBottomNavigation();
        showFragment(new WhatsAppStatusFragment());
        setupBannerAd();
    }

    @Override
    public void onDestroy() {
        // Each banner view that was created is destroyed before the activity goes away.
        if (fbAdView != null) {
            fbAdView.destroy();
        }

        if (googleAdView != null) {
            googleAdView.destroy();
        }
        super.onDestroy();
    }
}
