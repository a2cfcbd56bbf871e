package com.renvalix.socialdownloader.model;

import e.b.h.v.c_2;

import java.io.Serializable;

/**
 * Holds the ad unit IDs per network. Either network config stays null until set; the default
 * config sets enableType to 1.
 */
public class AdSetting implements Serializable {
    @c_2("enableType")
    private int enableType;

    @c_2("facebook")
    private AdIdConfig facebook;

    @c_2("google")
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
