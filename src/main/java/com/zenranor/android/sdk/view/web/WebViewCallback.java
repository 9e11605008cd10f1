/*
 * Receives URL, task and keyed-result events forwarded from the web view's page bridge.
 */
package com.zenranor.android.sdk.view.web;

public interface WebViewCallback {
    void onUrlCallback(String url);
    void onTaskCallback(String callbackUrl, String targetUrl);
    void onResultCallback(String key, int value, String targetUrl);
}
