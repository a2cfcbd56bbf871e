package com.renvalix.socialdownloader.callback;

public interface UrlResultListener {
    void onResult(String url_name, String url);
}
