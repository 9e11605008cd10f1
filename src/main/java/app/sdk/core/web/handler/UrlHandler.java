/*
 * Routes a pay page's URLs. Web URLs are loaded in the WebView with a Referer header, and any
 * other scheme is handed to IntentUtils.startIntentUri to open an app, with the PayCallback told
 * the outcome. tryHandle serves the first URL and leaves web URLs to the page; handleUrl serves
 * later navigation.
 */
package app.sdk.core.web.handler;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import app.payment.IntentUtils;
import app.web.callback.PayCallback;

/**
 * 支付页面的地址处理：应用协议的地址交给对应的应用，网页地址带上来源页加载
 */
public class UrlHandler {

    /**
     * This picks the report when the app URL cannot be started: true sends onError(1), false sends
     * onCancel.
     */
    private final boolean prompt;
    /**
     * Only stored and read through the accessors; neither handling method checks it.
     */
    private boolean enabled;
    private PayCallback callback;

    public UrlHandler(boolean prompt) {
        this.prompt = prompt;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    /**
     * 首个地址：只处理应用协议的地址，网页地址交给页面加载
     */
    public boolean tryHandle(Activity activity, WebView view, String url, String referer) {
        if (URLUtil.isNetworkUrl(url)) {
            return false;
        }
        return handleUrl(activity, view, url, referer);
    }

    public boolean handleUrl(Activity activity, WebView view, String url, String referer) {
        // TextUtils.isEmpty also covers null, so a null URL is declined rather than throwing.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (URLUtil.isNetworkUrl(url)) {
            // Without a web referer, the URL is left for the WebView to load itself, with no
            // header added.
            if (!URLUtil.isNetworkUrl(referer)) {
                return false;
            }
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", referer);
            view.loadUrl(url, headers);
            return true;
        }
        try {
            IntentUtils.startIntentUri(activity, url);
            if (callback != null) {
                callback.onResult(url);
            }
        } catch (Exception e) {
            if (callback != null) {
                if (prompt) {
                    callback.onError(1);
                } else {
                    callback.onCancel();
                }
            }
        }
        // The method returns true even when starting the app fails, so the WebView does not try to
        // load the app scheme itself.
        return true;
    }
}
