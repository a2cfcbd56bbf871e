/*
 * Holds the app configuration as Gson maps it from JSON: an id, the ad settings, the Facebook and
 * insta media download URLs, a minimum version and a force-stop flag. getDefaultAppConfig builds a
 * full instance in code without any JSON, with two AdIdConfig objects nested inside an AdSetting
 * that is then attached to the config.
 */
package com.renvalix.socialdownloader.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppConfig implements Serializable {
    @SerializedName("id")
    private String id;

    @SerializedName("adSetting")
    private AdSetting adSetting;

    @SerializedName("facebookMediaDownloadUrl")
    private String facebookMediaDownloadUrl;

    @SerializedName("instaMediaDownloadUrl")
    private String instaMediaDownloadUrl;

    /**
     * If the JSON omits minVersion or forceStop, Gson leaves these primitives at 0 and false.
     */
    @SerializedName("minVersion")
    private int minVersion;

    @SerializedName("forceStop")
    private boolean forceStop;

    /**
     * No setter call touches id here, so getId returns null on the default config.
     */
    public static AppConfig getDefaultAppConfig(){
        AppConfig appConfig = new AppConfig();
        AdIdConfig adIdConfigFacebook = new AdIdConfig();
        adIdConfigFacebook.setBannerId("YOUR_FACEBOOK_BANNER_PLACEMENT_ID");
        adIdConfigFacebook.setInterstitialId("YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");

        AdIdConfig adIdConfigGoogle = new AdIdConfig();
        adIdConfigGoogle.setBannerId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        adIdConfigGoogle.setInterstitialId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");

        AdSetting adSetting = new AdSetting();
        adSetting.setEnableType(1);
        adSetting.setFacebook(adIdConfigFacebook);
        adSetting.setGoogle(adIdConfigGoogle);

        // The nested objects are built first and attached last, and each call creates new
        // instances, so editing one returned config never changes another.
        appConfig.setAdSetting(adSetting);
        appConfig.setFacebookMediaDownloadUrl("http://downloader.example/api.php");
        appConfig.setInstaMediaDownloadUrl("");
        appConfig.setMinVersion(1);
        appConfig.setForceStop(false);
        return appConfig;
    }

    public AdSetting getAdSetting() {
        return adSetting;
    }

    public String getFacebookMediaDownloadUrl() {
        return facebookMediaDownloadUrl;
    }

    public String getId() {
        return id;
    }

    public String getInstaMediaDownloadUrl() {
        return instaMediaDownloadUrl;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public boolean isForceStop() {
        return forceStop;
    }

    public void setAdSetting(AdSetting adSetting) {
        this.adSetting = adSetting;
    }

    public void setFacebookMediaDownloadUrl(String facebookMediaDownloadUrl) {
        this.facebookMediaDownloadUrl = facebookMediaDownloadUrl;
    }

    public void setForceStop(boolean forceStop) {
        this.forceStop = forceStop;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstaMediaDownloadUrl(String instaMediaDownloadUrl) {
        this.instaMediaDownloadUrl = instaMediaDownloadUrl;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }
}
