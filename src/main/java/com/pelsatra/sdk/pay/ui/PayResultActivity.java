package com.pelsatra.sdk.pay.ui;

import android.content.Intent;

import app.common.msg.MessagePayload;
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
        startFragment(WebPageFragment.newInstance("", url, true));
        return true;
    }

    @Override
    protected void loadPageUrl() {
        if (pageLoader != null && ValueUtil.isNotEmpty(pageUrl)) {
            pageLoader.load(pageUrl, new BasePayload());
        }
    }

    @Override
    public void handleMessage(int what, String type, MessagePayload payload, Object... param) {
    }

    @Override
    public void onRefreshRequested() {

    }

    @Override
    public void handleMessageText(int status, String type, String message) {

    }

    @Override
    public void onMessage(String type, String typeString) {

    }

    @Override
    public void onValueReceived(String value) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 139) {
            String result = ResourceUtil.getString(StringDecoder.decode(""));
            showResultMessage(result);
        }
    }
}
