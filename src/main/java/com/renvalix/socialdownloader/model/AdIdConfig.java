/*
 * Holds one ad network's banner and interstitial unit ids. Gson fills them from the JSON keys
 * bannerId and interstitialId, and a missing key leaves its field null. The class is Serializable,
 * so it can be stored in an Intent or Bundle extra.
 */
package com.renvalix.socialdownloader.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The banner and interstitial ids of one ad network.
 */
public class AdIdConfig implements Serializable {
    /**
     * The JSON key is fixed by the annotation, so renaming the field does not change the key Gson
     * reads.
     */
    @SerializedName("bannerId")
    private String bannerId;

    @SerializedName("interstitialId")
    private String interstitialId;

    public String getBannerId() {
        return bannerId;
    }

    public String getInterstitialId() {
        return interstitialId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setInterstitialId(String interstitialId) {
        this.interstitialId = interstitialId;
    }
}
