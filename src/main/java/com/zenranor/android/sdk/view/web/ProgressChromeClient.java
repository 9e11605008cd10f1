/*
 * Reacts to page-load progress reported by a WebView: at 100 it hides the wait view passed to the
 * constructor and the progress bar when one is set, and below 100 it moves that bar to the new
 * value. The base client is called last in every case.
 */
package com.zenranor.android.sdk.view.web;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zenranor.android.sdk.view.ProgressView;
import com.zenranor.android.sdk.view.loadWait.LoadWaitView;

import sdk.base.core.utils.ValueUtil;

public class ProgressChromeClient extends WebChromeClient {
    private ProgressView progressView;
    private LoadWaitView loadWaitView;
    public ProgressChromeClient(LoadWaitView loadWaitView) {
        this.loadWaitView = loadWaitView;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        // Each UI step sits in its own try block that discards errors, so a failure while hiding
        // the wait view still lets the bar be hidden and the base call still runs.
        if (newProgress == 100) {
            try {
                if (loadWaitView != null) {
                    loadWaitView.hide();
                }
            } catch (Exception e) {
            }
            try {
                if (ValueUtil.isNotNull(progressView)) {
                    progressView.setVisibility(View.GONE);//加载完网页进度条消失
                }
            } catch (Exception e) {
            }

        } else {
            try {
                if (ValueUtil.isNotNull(progressView)) {
                    progressView.setProgress(newProgress);
                }
            } catch (Exception e) {
            }

        }
        super.onProgressChanged(view, newProgress);
    }
}
