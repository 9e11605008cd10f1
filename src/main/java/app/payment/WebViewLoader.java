/*
 * Drives a payment redirect through an off-screen WebView created in the constructor. loadUrl
 * configures it, loads the given URL wrapped between decoded strings as page data, and picks the
 * base URL from serviceUrl or from a query parameter of that URL. Each page start with an ordinary
 * URL restarts a 30-second timeout and shows the progress dialog. A page start matching a decoded
 * prefix cancels the timeout and hands the URL to IntentUtils.startIntentUri. The timeout, a
 * matching load error and the hand-off each destroy the WebView, so one instance serves one load.
 */
package app.payment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pelsatra.sdk.StringDecoder;
import sdk.base.core.utils.ValueUtil;
import pay.util.ToastHelper;

public class WebViewLoader {

    private WebView webView;
    private Context context;
    private boolean showDialog;
    private ProgressDialog progressDialog = null;

    private Handler handler;
    private Runnable timeoutRunnable;
    private Callback listener;

    /**
     * showDialog is unboxed here, so a null Boolean throws a NullPointerException.
     */
    public WebViewLoader(Context context, Boolean showDialog) {
        this.showDialog = showDialog;
        this.context = context;
        this.webView = new WebView(context);
    }

    public WebViewLoader setListener(Callback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Does nothing unless showDialog is set; the dialog is made once and reused, so repeated page
     * starts only change its message.
     */
    public void showLoading(Context context, String msg) {
        if (showDialog) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context, 0);
                progressDialog.setCancelable(false);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            progressDialog.setMessage(msg);
        }
    }

    /**
     * The reference is dropped after dismiss, so the next showLoading builds a fresh dialog with
     * whatever context it is given then.
     */
    public void hideLoading() {
        if (showDialog) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    public void loadUrl(final String url, String serviceUrl){

        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setBlockNetworkImage(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // a secure page loads no plain-http content
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        /** 超时机制 **/
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.removeAllViews();
                    webView.destroy();
                }
                hideLoading();
                if (listener != null)
                    listener.onFailure(StringDecoder.decode(""));
                ToastHelper.show(Toast.LENGTH_LONG, StringDecoder.decode(""));
                // new Handler() binds to the calling thread's looper; the handler is created
                // lazily by whichever callback needs it first.
                if (null == handler) handler = new Handler();
                handler.removeCallbacks(this);
            }
        };

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Matching URLs are not rendered; they are launched as intents instead.
                if (url.startsWith(StringDecoder.decode(""))) {
                    if (!showDialog) {
                        if (listener != null)
                            listener.onPageStart();
                    }
                    if (null == handler) handler = new Handler();
                    // The timeout is cancelled before the launch so it cannot report onFailure
                    // after the hand-off has run.
                    handler.removeCallbacks(timeoutRunnable);
                    try {
                        IntentUtils.startIntentUri(context, url);
                    } catch (Exception e) {
                        // onPageFinish is only reported when the launch throws; a successful
                        // launch gives the listener no further call here.
                        if (listener != null)
                            listener.onPageFinish();
                    } finally {
                        // Runs on success and failure alike, ending this loader's WebView either
                        // way.
                        if (webView != null) {
                            webView.removeAllViews();
                            webView.destroy();
                        }
                        hideLoading();
                    }
                } else {
                    if (null == handler) handler = new Handler();
                    handler.removeCallbacks(timeoutRunnable);
                    // Each new page restarts the 30,000 ms window, e.g. redirects at 0 s and 20 s
                    // push the deadline to 50 s.
                    handler.postDelayed(timeoutRunnable, 30000);
                    showLoading(context, StringDecoder.decode(""));
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // url is loadUrl's parameter, so only a case-insensitive match on the original URL
                // tears down; errors on other URLs leave the timeout running.
                if (ValueUtil.isNotEmpty(failingUrl) && failingUrl.equalsIgnoreCase(url)) {
                    if (webView != null) {
                        webView.removeAllViews();
                        webView.destroy();
                        if (null == handler) handler = new Handler();
                        handler.removeCallbacks(timeoutRunnable);
                    }
                    hideLoading();
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Reject pages whose certificate cannot be verified
                sslErrorHandler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        // serviceUrl is the default base, and the fallback whenever the query lookup fails or is
        // empty.
        String baseUrl = serviceUrl;

        // Only URLs starting with one of two decoded prefixes are searched; unregistered
        // parameters are allowed so any query key survives parsing, and a present, non-empty
        // decoded parameter replaces the base URL.
        if (!TextUtils.isEmpty(url)
                && (url.startsWith(StringDecoder.decode(""))
                || url.startsWith(StringDecoder.decode("")))) {
            try {
                UrlQuerySanitizer urlDecoder = new UrlQuerySanitizer();
                urlDecoder.setAllowUnregisteredParamaters(true);
                urlDecoder.parseUrl(url);
                if (urlDecoder.hasParameter(StringDecoder.decode(""))) {
                    baseUrl = urlDecoder.getValue(StringDecoder.decode(""));
                    if (TextUtils.isEmpty(baseUrl)) {
                        baseUrl = serviceUrl;
                    }
                }
            } catch (Exception e) {
                baseUrl = serviceUrl;
            }
        }

        // The base URL becomes the origin of the loaded data, and the null history URL leaves no
        // history entry.
        webView.loadDataWithBaseURL(baseUrl,
                StringDecoder.decode("") + url + StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                null);
    }

    /**
     * onPageStart fires only when showDialog is off and a matching URL starts; onFailure only from
     * the timeout; onPageFinish only when the intent launch throws.
     */
    public interface Callback {
        void onPageStart();
        void onFailure(String msg);
        void onPageFinish();
    }

}
