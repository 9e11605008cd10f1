/*
 * What UrlHandler reports: the app URL it started, or a failed start.
 */
package app.web.callback;

/**
 * 支付页面的地址处理回调
 */
public interface PayCallback {

    void onCancel();

    void onResult(String result);

    void onError(int code);
}
