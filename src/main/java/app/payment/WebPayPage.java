/*
 * Hosts a payment page in a WebView. loadPage first lets the UrlHandler from PayRouter handle the
 * URL; only when it declines is the page loaded, with every navigation routed back through that
 * handler. Cancel, result and error from the handler post ClearViewTask at once and then reach
 * pageListener, so setPageListener should be called before loadPage. ClearViewTask also runs as a
 * 30-second timeout that is pushed back on each navigation. It closes the progress dialog and
 * destroys the WebView.
 */
package app.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelsatra.sdk.StringDecoder;
import app.web.callback.PayCallback;
import app.sdk.core.web.handler.UrlHandler;
import pay.facade.channel.PayRouter;
import sdk.base.core.utils.ValueUtil;

public class WebPayPage {
    private PayCallback pageListener;
    private UrlHandler urlHandler;
    private WebView webView;
    private ProgressDialog progressDialog = null;
    private boolean showProgress = true;
    private String payParams;
    /**
     * Created lazily. showProgress binds it to the main looper, while the other paths use the
     * looper of the calling thread.
     */
    private Handler handler;
    /**
     * A single instance, so removeCallbacks can cancel a pending run before it is posted again.
     */
    private final ClearViewTask clearViewTask;
    private Activity activity;

    public WebPayPage(Activity activity, String providerCode, int paySuccess, boolean showProgress) {
        this.activity = activity;
        webView = new WebView(activity);
        clearViewTask = new ClearViewTask();
        this.showProgress = showProgress;

        urlHandler = PayRouter.createTypedHandler(providerCode, paySuccess);
        urlHandler.setEnabled(false);
        // Each outcome first replaces any pending cleanup with an immediate one and then forwards
        // the event.
        urlHandler.setCallback(new PayCallback() {
            @Override
            public void onCancel() {
                if (handler == null) {
                    handler = new Handler();
                }
                handler.removeCallbacks(clearViewTask);
                handler.post(clearViewTask);
                if (pageListener != null) {
                    pageListener.onCancel();
                }
            }

            @Override
            public void onResult(final String result) {
                if (handler == null) {
                    handler = new Handler();
                }
                handler.removeCallbacks(clearViewTask);
                handler.post(clearViewTask);
                if (pageListener != null) {
                    pageListener.onResult(result);
                }
            }

            @Override
            public void onError(int code) {
                if (handler == null) {
                    handler = new Handler();
                }
                handler.removeCallbacks(clearViewTask);
                handler.post(clearViewTask);
                if (pageListener != null) {
                    pageListener.onError(code);
                }
            }
        });
    }

    public void setPageListener(PayCallback pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Does nothing when showProgress is off; otherwise it schedules cleanup 30000 ms (30 s) ahead
     * as a timeout. The dialog is created once, cannot be cancelled, and only has its message
     * updated on later calls.
     */
    private void showProgress(Context context, final String message) {
        if (!showProgress) {
            return;
        }

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.removeCallbacks(clearViewTask);
        handler.postDelayed(clearViewTask, 30000);

        logMessage(StringDecoder.decode("") + message);

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context, 0);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Clearing the reference makes the next showProgress create a fresh dialog.
     */
    private void dismissProgress() {
        if (!showProgress) {
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void loadPage(final String url, String payParams) {
        this.payParams = payParams;
        // When tryHandle returns true, no page is loaded and no progress is shown.
        if (urlHandler.tryHandle(activity, webView, url, payParams)) {
            return;
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setBlockNetworkImage(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        // From API 21 on, HTTP content is blocked inside HTTPS pages.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        showProgress(activity, StringDecoder.decode(""));

        // 设置不用系统浏览器打开，直接显示在当前Webview
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only a failure of the main URL triggers immediate cleanup; failing subresources
                // are ignored.
                if(ValueUtil.hasText(failingUrl)&&failingUrl.equalsIgnoreCase(url)){
                    if (handler == null) {
                        handler = new Handler();
                    }
                    handler.removeCallbacks(clearViewTask);
                    handler.post(clearViewTask);
                }
            }

            // The handler parameter shadows the field of the same name.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时不继续加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads defer to shouldInterceptUrl and let the WebView load only when it
                // returns false.
                if (shouldInterceptUrl(webView, url)) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (shouldInterceptUrl(webView, url)) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
    }

    /**
     * Each navigation pushes the cleanup back 30 s. With an activity, the UrlHandler decides;
     * without one, the URL is loaded directly.
     */
    private boolean shouldInterceptUrl(WebView view, String url) {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(clearViewTask);
        handler.postDelayed(clearViewTask, 30000);
        if (activity != null) {
            return urlHandler.handleUrl(activity, view, url, payParams);
        } else {
            view.loadUrl(url);
            return false;
        }
    }

    private void logMessage(String message) {
    }

    /**
     * After it runs, webView is null, so this page has no WebView left to load into.
     */
    private class ClearViewTask implements Runnable {
        @Override
        public void run() {
            logMessage(StringDecoder.decode(""));
            dismissProgress();
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        }
    }
}
