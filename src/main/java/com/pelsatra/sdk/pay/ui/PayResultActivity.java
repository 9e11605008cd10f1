/*
 * Hosts a web page as a WebBrowserFragment subclass. It supplies the start URL and web view id,
 * loads pageUrl through the view's signed loader with a new BasePayload, and opens each URL the
 * page requests in a new WebPageFragment.
 */
package com.pelsatra.sdk.pay.ui;

import android.content.Intent;

import app.common.event.EventType;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;
import app.web.fragment.WebBrowserFragment;
import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.logic.report.payload.BasePayload;

public class PayResultActivity extends WebBrowserFragment {

    @Override
    protected String getInitialUrl() {
        return StringDecoder.decode("");
    }

    @Override
    protected String getWebViewId() {
        return StringDecoder.decode("");
    }

    @Override
    protected boolean shouldHandleUrl(String url) {
        // Every requested URL is pushed as a new page instead of loading in this view, and true is
        // returned for all of them.
        startFragment(WebPageFragment.newInstance("", url, true));
        return true;
    }

    @Override
    protected void loadPageUrl() {
        // Nothing loads until the view exists and pageUrl has content.
        if (webView != null && ValueUtil.isNotEmpty(pageUrl)) {
            webView.loadSignedUrl(pageUrl, new BasePayload());
        }
    }

    @Override
    public void onRequestEvent(int what, String type, EventType payload, Object... param) {
    }

    @Override
    public void onRefreshRequested() {

    }

    @Override
    public void onRequestFailed(int status, String type, String message) {

    }

    @Override
    public void onMessage(String type, String typeString) {

    }

    @Override
    public void onValueReceived(String value) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 139 shows a result message; any other result is ignored.
        if (requestCode == 139) {
            String result = ResourceUtil.getString(StringDecoder.decode(""));
            showResultMessage(result);
        }
    }
}
