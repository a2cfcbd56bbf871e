/*
 * Maps the ad section of the JSON config through Gson: an integer enable type plus one AdIdConfig
 * each for Facebook and Google, read and written through plain accessors.
 */
package com.renvalix.socialdownloader.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdSetting implements Serializable {
    /**
     * The only value this code assigns is 1, in AppConfig.getDefaultAppConfig.
     */
    @SerializedName("enableType")
    private int enableType;

    @SerializedName("facebook")
    private AdIdConfig facebook;

    @SerializedName("google")
    private AdIdConfig google;

    public int getEnableType() {
        return enableType;
    }

    public AdIdConfig getFacebook() {
        return facebook;
    }

    public AdIdConfig getGoogle() {
        return google;
    }

    public void setEnableType(int enableType) {
        this.enableType = enableType;
    }

    public void setFacebook(AdIdConfig facebook) {
        this.facebook = facebook;
    }

    public void setGoogle(AdIdConfig google) {
        this.google = google;
    }
}
