/*
 * Opens a WhatsApp chat for a phone number the user types, without saving it as a contact.
 * onCreate sets up the toolbar, binds the country picker, number field and button, wires the
 * button, then loads one banner ad whose network comes from the stored ad setting. The button
 * builds a whatsapp URI from the chosen country code and the typed number and hands it to the
 * system. The banner view created here is destroyed in onDestroy.
 */
package com.renvalix.socialdownloader.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.hbb20.CountryCodePicker;
import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.helper.AppHelper;
import com.renvalix.socialdownloader.model.AdSetting;
import com.renvalix.socialdownloader.util.AppUtils;

public class WADirectActivity extends AppCompatActivity {

    Toolbar toolbar;
    CountryCodePicker countryPicker;
    EditText phoneInput;
    Button openChatButton;

    /**
     * Must run before setupOpenChatButton, which uses openChatButton directly.
     */
    private void bindViews() {
        countryPicker = findViewById(R.id.countryPicker);
        phoneInput = findViewById(R.id.etMobileNo);
        openChatButton = findViewById(R.id.btnOpenChat);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("WhatsApp Direct");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private AdView facebookAdView;
    private com.google.android.gms.ads.AdView googleAdView;

    /**
     * Enable type 1 selects the Facebook banner, and any other value selects the Google banner.
     * Only one of the two ad fields is ever set, which is why onDestroy checks each one for null.
     */
    private void loadBannerAd(){
        AdSetting adSetting = AppHelper.getAdSetting(WADirectActivity.this);
        LinearLayout bannerContainer = findViewById(R.id.banner_container);

        if (adSetting.getEnableType() == 1){
            facebookAdView = new AdView(
                    this,
                    adSetting.getFacebook().getBannerId(),
                    AdSize.BANNER_HEIGHT_50
            );

            bannerContainer.addView(facebookAdView);
            facebookAdView.loadAd();

        }else {
            googleAdView = new com.google.android.gms.ads.AdView(this);
            googleAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            googleAdView.setAdUnitId(adSetting.getGoogle().getBannerId());
            AdRequest adRequest = new AdRequest.Builder().build();
            googleAdView.loadAd(adRequest);

            bannerContainer.addView(googleAdView);
        }
    }

    private void openWhatsApp(String number){
        try {
            String url = String.format("whatsapp://send/?&phone=%s%s",
                    countryPicker.getSelectedCountryCodeWithPlus(), number);

            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(sendIntent);

        }catch (ActivityNotFoundException exception){
            // Reached when startActivity finds no installed app that handles the whatsapp scheme.
            AppUtils.showMessage(WADirectActivity.this,
                    "WhatsApp exist. Install latest verision of WhatsApp from play store to using this service");
        }
    }

    private void setupOpenChatButton() {
        openChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = phoneInput.getText().toString();

                // Only an empty field is rejected; any other text, digits or not, is passed to
                // openWhatsApp.
                if (TextUtils.isEmpty(number)){
                    phoneInput.setError("Please enter number");
                }else {
                    openWhatsApp(number);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wa_direct);

        setupToolbar();
        bindViews();
        setupOpenChatButton();

        //Load ad
        loadBannerAd();
    }

    @Override
    public void onDestroy() {
        // Each banner view is released before the activity is torn down; only the one built in
        // loadBannerAd is non-null.
        if (facebookAdView != null){
            facebookAdView.destroy();
        }

        if (googleAdView != null){
            googleAdView.destroy();
        }

        super.onDestroy();
    }
}
