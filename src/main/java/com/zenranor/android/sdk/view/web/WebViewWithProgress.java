/*
 * A WebView that draws a thin progress bar as a child view and exposes a JavaScript bridge to the
 * page. At construction the bar is animated from 0 to 90, and real progress then finishes it
 * through ChromeClientProxy, which wraps whatever chrome client a caller sets. Both loadUrl
 * overloads stamp SessionConstants.expireTime, and loadSignedUrl builds a signed URL with headers
 * on an executor thread before posting the load to the main thread. The bridge's methods are
 * called by page scripts and pass events to the WebViewCallback, or hand pay and real-name data to
 * SdkManager. The animator listener and the proxy share lastProgress and animationFinished to
 * decide when the bar hides.
 */
package com.zenranor.android.sdk.view.web;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syrenor.android.pay.entity.CreateOrder;
import com.syrenor.android.utils.app.ApolloApplication;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.entity.SdcardUser;
import com.zenranor.android.sdk.entity.UserRegister;
import com.zenranor.android.sdk.view.ProgressView;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.sdk.main.Strings;
import app.sdk.platform.main.core.SdkManager;
import app.platform.sdk.core.manager.web.GameLauncher;
import app.database.helper.UserManager;
import core.platform.base.main.manager.request.builder.SdkRequestBuilder;
import app.net.request.RequestBuilder2;
import net.rentarex.ParamSigner;
import app.sdk.core.net.base.SignatureBuilder;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ReflectUtil;
import sdk.base.core.utils.JsonUtil;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.SystemInfo;
import sdk.base.core.utils.ExecutorManager;
import sdk.base.core.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带自定义进度条
 */
public class WebViewWithProgress extends WebView {
    /**
     * Assigned in the three-argument constructor before initView runs, because initView builds the
     * ProgressView with it.
     */
    private final Context context;

    private ProgressView progressView;//加载进度条
    /**
     * Runs once from 0 to 90 over 800 ms to show progress before real values arrive. The last 10
     * points are left for the page's real completion.
     */
    private ValueAnimator progressAnimator;//进度变化动画
    /**
     * Stays false while the start animation runs, and the proxy ignores real progress until it is
     * true. It is reset to false once the bar is hidden, so later progress callbacks leave the
     * hidden bar alone.
     */
    private boolean animationFinished;//是否执行完毕
    /**
     * Written on the executor thread by loadSignedUrl, then read by the posted load and by
     * getCurrentUrl.
     */
    private String currentUrl;
    /**
     * Latest real progress recorded by the proxy. The animation's end listener reads it to hide
     * the bar if the page already reached 100 during the animation.
     */
    private int lastProgress;
    /**
     * Static and bound to the main looper, so every instance can hop back to the UI thread from
     * executor and bridge threads.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebViewCallback callback;
    /**
     * The caller's client, to which the proxy forwards callbacks. It may be null.
     */
    private WebChromeClient externalChromeClient;

    public String getCurrentUrl() {
        return currentUrl;
    }
    /**
     * Chains through the two-argument constructor to the three-argument one, so initView runs
     * whichever constructor is used.
     */
    public WebViewWithProgress(Context context) {
        this(context, null);
    }

    /**
     * Records the current time in SessionConstants.expireTime before every load. The header
     * overload does the same, so signed loads are stamped too.
     */
    @Override
    public void loadUrl(String url) {
        SessionConstants.expireTime = System.currentTimeMillis();
        super.loadUrl(url);
    }

    public void setProgressColor(int progressColor) {
        if (progressView != null) {
            progressView.setColor(progressColor);
        }
    }

    /**
     * The caller's client is never installed directly; a new proxy wraps it so the progress bar
     * keeps being driven. With null no client is installed, and no real progress reaches the bar.
     * Until this method is called with a client, no proxy is installed either.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        externalChromeClient = client;
        if (ValueUtil.isNull(client)) {
            super.setWebChromeClient(null);
        } else {
            super.setWebChromeClient(new ChromeClientProxy());
        }
    }

    public void setWebViewHandler(WebViewCallback callback) {
        this.callback = callback;
    }

    public WebViewWithProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void configureSettings() {
        WebSettings settings = getSettings();
        // JavaScript must be on for the JsBridge registered in initView to be reachable from the
        // page.
        settings.setJavaScriptEnabled(true);//启用js
        settings.setSupportZoom(false);//不支持放大缩小
        settings.setBuiltInZoomControls(false);//不显示放大缩小的按钮
        settings.setPluginState(WebSettings.PluginState.ON);//支持插件
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);//设置允许访问文件数据
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // Every load goes to the network rather than the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, HTTPS pages may not load HTTP subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // File URLs may not read other origins or other files through scripts.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);

        /**
         * 4.3 以下通过反射调用隐藏的设置接口
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settings.setPluginState(WebSettings.PluginState.ON);
            ReflectUtil.invokeMethod(settings, Strings.decode(""), new Class[]{boolean.class},
                    new Object[]{true});
        }
    }


    private void initView() {
        setFocusable(true);
        setFocusableInTouchMode(true);

        /**
         * 去除WebView白色背景
         */
        setBackgroundColor(0);
        // The background drawable's alpha is zeroed too, so the view stays transparent even when
        // the drawable does not follow the colour set above.
        Drawable background = getBackground();
        if (background != null) {
            background.setAlpha(0);
        }

        /**
         * 自定义进度条
         */
        progressView = new ProgressView(context);
        //设置ProgressView的宽高
        progressView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, SystemInfo.dpToPx(context, 3.0F)));
        //设置ProgressView的颜色，可以设置成属性变量
        progressView.setColor(ResourceUtil.getColorByName(Strings.decode("")));
        //设置ProgressView的初始进度
        progressView.setProgress(0);
        // Example: 400 ms in, the bar shows about 45, and it stops at 90 when the animation ends.
        progressAnimator = ValueAnimator.ofInt(0, 90).setDuration(800);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value is an Integer and is turned back into an int through its
                // string form.
                int value = Integer.valueOf(String.valueOf(valueAnimator.getAnimatedValue()));
                progressView.setProgress(value);
            }
        });
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Marks the animation as done so the proxy starts applying real progress. If the
                // page hit 100 while the animation ran, the proxy only stored it, so the bar is
                // hidden here. Example: load completes at 500 ms, lastProgress is 100, and at 800
                // ms this branch hides the bar. Otherwise the bar rests at 90 until the proxy sees
                // more.
                animationFinished = true;
                if (lastProgress == 100) {
                    progressView.setVisibility(GONE);
                    progressAnimator.cancel();
                    animationFinished = false;
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Started only here, so the 0 to 90 animation plays once per view, not on each later load.
        // Nothing in this class makes the bar visible again after it is hidden.
        if (!progressAnimator.isRunning())
            progressAnimator.start();
        // WebView is a ViewGroup, so the bar is laid out as a child drawn over the page.
        addView(progressView);

        configureSettings();
        // Registered last, after the settings that enable JavaScript. Page scripts reach the
        // JsBridge methods through the decoded name.
        addJavascriptInterface(new JsBridge(), Strings.decode(""));
    }

    /**
     * Looks up the stored user key, then the user record. Nothing is loaded when no user is found,
     * and the auto-login flag picks one of two fixed URLs.
     */
    public void loadUserUrl() {
        String userKey = VoucherAdapter.getInstance().getString(Strings.decode(""));
        SdcardUser sdcardUser = UserManager.getInstance().getUser(userKey);
        if (ValueUtil.isNotNull(sdcardUser)) {
            if (sdcardUser.isAutoLogin()) {
                loadUrl(Strings.decode(""));
            } else {
                loadUrl(Strings.decode(""));
            }
        }
    }

    /**
     * Any exception thrown while loading is discarded.
     */
    public void loadDefaultUrl() {
        try {
            loadUrl(Strings.decode(""));
        } catch (Exception e) { }
    }
    public WebViewWithProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        SessionConstants.expireTime = System.currentTimeMillis();
        super.loadUrl(url, headers);
    }

    /**
     * Signs with an anonymous SdkRequestBuilder whose base URL is null and whose other values come
     * from SdkRequestBuilder.
     */
    public void loadSignedUrl(String h5Url) {
        SdkRequestBuilder builder = new SdkRequestBuilder() {
            @Override
            public String getBaseUrl() {
                return null;
            }
        };
        loadSignedUrl(h5Url, builder);
    }

    /**
     * The work runs on an ExecutorManager thread, and a null or empty url does nothing. The query
     * string is split into a map, six fixed names are removed, the URL is signed into currentUrl,
     * and the load is posted to the main thread with the signing headers.
     */
    public void loadSignedUrl(final String url, final RequestBuilder2 builder) {
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (ValueUtil.isNotEmptyString(url)) {
                    Logger.getInstance().debug(Strings.decode("") + url);
                    UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
                    // Without this, UrlQuerySanitizer drops parameter names that were not
                    // registered with it, so every query parameter is kept. A repeated name keeps
                    // its last value, because each put replaces the earlier one.
                    sanitizer.setAllowUnregisteredParamaters(true);
                    sanitizer.parseUrl(url);
                    List<UrlQuerySanitizer.ParameterValuePair> parameterList = sanitizer.getParameterList();
                    // Stays null when the URL has no query, and null is then passed to
                    // buildSignedUrl.
                    Map<String, String> params = null;
                    if (parameterList != null && !parameterList.isEmpty()) {
                        params = new HashMap<>(parameterList.size());
                        for (UrlQuerySanitizer.ParameterValuePair pair : parameterList) {
                            params.put(pair.mParameter, pair.mValue);
                        }
                    }
                    if (params != null) {
                        // These six names are dropped so they are not carried into the map passed
                        // to buildSignedUrl.
                        params.remove(Strings.decode(""));
                        params.remove(Strings.decode(""));
                        params.remove(Strings.decode(""));
                        params.remove(Strings.decode(""));
                        params.remove(Strings.decode(""));
                        params.remove(Strings.decode(""));
                    }
                    SignatureBuilder signatureBuilder = builder.getSignatureBuilder();
                    // At most three headers: the signed query, the sign key when one exists, and
                    // one fixed pair.
                    final Map<String, String> headers = new HashMap<>(3);
                    // The same cipher text goes into a header and into buildSignedUrl.
                    String cipherText = ParamSigner.buildQueryUrl(signatureBuilder, builder.getRequestPath());
                    headers.put(Strings.decode(""), cipherText);
                    //如果使用了签名密钥
                    if (ValueUtil.isNotEmptyString(signatureBuilder.getSignKey())) {
                        headers.put(Strings.decode(""), signatureBuilder.getSignKey());
                    }
                    headers.put(Strings.decode(""), Strings.decode(""));
                    String targetUrl = url;
                    // Cuts the URL at the last occurrence of a fixed marker and keeps the text
                    // before it. Example: marker at index 20 keeps characters 0 to 19. Without the
                    // marker the whole URL is kept.
                    int index = targetUrl.lastIndexOf(Strings.decode(""));
                    if (index != -1) {
                        targetUrl = url.substring(0, index);
                    }
                    currentUrl = ParamSigner.buildSignedUrl(builder.getRequestPath(),
                            targetUrl, cipherText, null,
                            signatureBuilder.getSecret(), params);

                    Logger.getInstance().debug(Strings.decode("") + currentUrl);
                    // WebView methods must be called on the UI thread, so the load is posted
                    // through the main-looper handler.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ValueUtil.isNotEmptyString(currentUrl)) {
                                loadUrl(currentUrl, headers);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Installed by setWebChromeClient around the caller's client. Most callbacks call the caller's
     * client first and return its result when it returns one, with the base class as fallback.
     * onConsoleMessage and onCloseWindow also run the base call after forwarding.
     */
    private class ChromeClientProxy extends WebChromeClient {

        @Override
        public void onCloseWindow(WebView window) {
            if (externalChromeClient != null) {
                externalChromeClient.onCloseWindow(window);
            }
            super.onCloseWindow(window);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (externalChromeClient != null) {
                // The caller's return value is ignored here; the base class's result is returned.
                externalChromeClient.onConsoleMessage(consoleMessage);
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            if (externalChromeClient != null) {
                return externalChromeClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (externalChromeClient != null) {
                return externalChromeClient.onJsAlert(view, url, message, result);
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            if (externalChromeClient != null) {
                return externalChromeClient.onJsBeforeUnload(view, url, message, result);
            }
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (externalChromeClient != null) {
                return externalChromeClient.onJsConfirm(view, url, message, result);
            }
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (externalChromeClient != null) {
                return externalChromeClient.onJsPrompt(view, url, message, defaultValue, result);
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }


        /**
         * Before the start animation ends, only lastProgress is recorded. Afterwards, 100 hides
         * the bar and ends the animation; below 90 holds the bar at 90 so it never moves back from
         * where the animation stopped; anything else is shown as-is. Example: 60 keeps 90, 95
         * shows 95.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (externalChromeClient != null) {
                externalChromeClient.onProgressChanged(view, newProgress);
            }
            lastProgress = newProgress;
            // The URL is only used in the debug log.
            String url = view.getUrl();
            Logger.getInstance().debug(Strings.decode("") + newProgress + Strings.decode("") + url);
            if (animationFinished) {
                if (newProgress == 100) {
                    progressView.setVisibility(GONE);
                    progressAnimator.cancel();
                    // Set after cancel, because cancelling a running animator fires
                    // onAnimationEnd, and that sets the flag back to true.
                    animationFinished = false;
                } else if (newProgress < 90) {
                    progressView.setProgress(90);
                } else {
                    progressView.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (externalChromeClient != null) {
                externalChromeClient.onReceivedTitle(view, title);
            }
            // Below API 23 only: when the title matches an entry in
            // SessionConstants.TitleBlacklist.titles, a fixed URL is loaded instead and the loop
            // stops. From API 23 the title is only forwarded.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                String[] sdkTitles = SessionConstants.TitleBlacklist.titles;
                for (String sdkTitle : sdkTitles) {
                    if (title.equals(sdkTitle)) {
                        view.loadUrl(Strings.decode(""));
                        return;
                    }
                }
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            // Forwards to the caller's client only on API 21 or higher when one is set; otherwise
            // the base implementation answers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (externalChromeClient != null) {
                    return externalChromeClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }
            }
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    /**
     * Its annotated methods are called by page scripts on a WebView background thread. That is why
     * callbacks to the WebViewCallback are posted to mainHandler.
     */
    private class JsBridge {

        /**
         * The type string picks one of two branches, and other types are ignored. The first passes
         * a URL starting with one of two prefixes to onUrlCallback. The second URL-decodes json
         * and parses it; a call type of 2 needs a prefixed callback URL and raises onTaskCallback,
         * a call type of 1 needs a key and raises onResultCallback, and any other call type does
         * nothing.
         */
        @JavascriptInterface
        public void onCommonCallBack(String type, final String url, final String json) {
            if (type.equals(Strings.decode(""))) {
                if (ValueUtil.isNotEmptyString(url)) {
                    if (url.startsWith(Strings.decode("")) || url.startsWith(Strings.decode(""))) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (callback != null) {
                                        callback.onUrlCallback(url);
                                    }
                                } catch (Exception ex) {
                                }
                            }
                        });
                    }
                }
            } else if (type.equals(Strings.decode(""))) {
                if (ValueUtil.isNotEmptyString(json)) {
                    try {
                        // Errors from decoding or parsing are caught by the outer catch at the end
                        // of this branch, and no callback is raised.
                        String decodeJson = URLDecoder.decode(json, Strings.decode(""));
                        JSONObject object = new JSONObject(decodeJson);
                        final String targetUrl = object.optString(Strings.decode(""));
                        if (ValueUtil.isNotEmptyString(targetUrl)) {
                            if (targetUrl.startsWith(Strings.decode("")) || targetUrl.startsWith(Strings.decode(""))) {
                                int callType = object.optInt(Strings.decode(""));
                                if (callType == 2) {
                                    final String callbackUrl = object.optString(Strings.decode(""));
                                    if (ValueUtil.isNotEmptyString(callbackUrl)) {
                                        if (callbackUrl.startsWith(Strings.decode("")) || callbackUrl.startsWith(Strings.decode(""))) {
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        if (callback != null) {
                                                            callback.onTaskCallback(callbackUrl, targetUrl);
                                                        }
                                                    } catch (Exception ex) {
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } else if (callType == 1) {
                                    final String key = object.optString(Strings.decode(""));
                                    if (ValueUtil.isNotEmptyString(key)) {
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                int error = -1;
                                                try {
                                                    // The code is read in base 16, so "1a" gives 26. A
                                                    // missing field makes optString return "", parsing
                                                    // fails, and -1 is passed on.
                                                    error = Integer.parseInt(object.optString(Strings.decode("")), 16);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                try {
                                                    if (callback != null) {
                                                        callback.onResultCallback(key, error, targetUrl);
                                                    }
                                                } catch (Exception ex) {

                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {

                    }
                }
            }
        }

        @JavascriptInterface
        public void onPayInfo(final String jsonPayInfo) {
            if (ValueUtil.isNotEmptyString(jsonPayInfo)) {
                CreateOrder order = JsonUtil.fromJson(jsonPayInfo, CreateOrder.class);
                final String merchantId = order.getMerchantNo();
                final String orderNo = order.getTradeNo();
                if (ValueUtil.isNotEmptyString(merchantId) && ValueUtil.isNotEmptyString(orderNo)) {
                    SdkManager.getInstance().prepareOrderPayment();
                    GameLauncher.openOrderConfirm(ApolloApplication.getAppContext(), order);
                }
            }
        }

        @JavascriptInterface
        public void onUserRealNameCallBack(String jsonUserRealName) {
            Logger.getInstance().debug(Strings.decode(""));
            if (!TextUtils.isEmpty(jsonUserRealName)) {
                try {
                    UserRegister userRegister = new UserRegister();
                    JSONObject jsonObject = new JSONObject(jsonUserRealName);
                    userRegister.setRealName(jsonObject.optString(Strings.decode(""), ""));
                    userRegister.setAge(jsonObject.optString(Strings.decode(""), Strings.decode("")));
                    userRegister.setBirthDay(jsonObject.optString(Strings.decode(""), ""));
                    userRegister.setIDCardNo(jsonObject.optString(Strings.decode(""), ""));
                    userRegister.setIsRealName(1L);
                    SdkManager.getInstance().submitRealName(userRegister);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * The page has loaded: hide the progress bar.
     */
    public void finishProgress() {
        // Hides the bar and ends the start animation, so later progress callbacks from the proxy
        // leave it alone.
        progressView.setVisibility(GONE);
        progressAnimator.cancel();
        // Must follow cancel, because cancelling a running animation fires onAnimationEnd and that
        // sets the flag to true again.
        animationFinished = false;
    }

    /**
     * finishLoading, refresh, hideProgress and onLoadComplete each only call finishProgress.
     */
    public void finishLoading() {
        finishProgress();
    }

    /**
     * Despite the name, nothing is reloaded; only the progress bar is hidden.
     */
    public void refresh() {
        finishProgress();
    }

    public void hideProgress() {
        finishProgress();
    }

    public void onLoadComplete() {
        finishProgress();
    }
}
