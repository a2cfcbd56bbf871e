/*
 * Callback that receives a request's tag and its response text, which is null when an
 * InstagramRequest fetch failed.
 */
package com.renvalix.socialdownloader.callback;

public interface UrlResultListener {
    void onResult(String urlName, String response);
}
