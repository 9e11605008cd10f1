/*
 * Shows a payment page in a WebView, built from a CreateOrder passed in the fragment arguments.
 * The lifecycle sets the order of work: onCreate runs readArguments to fill payUrl, payExtra and
 * urlHandler, then onViewCreated binds the views, configures the WebView and loads payUrl. Each
 * navigation goes through PayWebViewClient, which lets the UrlActionHandler and then the
 * PayRouter-made UrlHandler take over a URL before the WebView loads it. Load failures on the main
 * page switch to a fixed page and show a loading or error state. Close paths start an optional
 * named service and finish the page, while a global layout listener, attached on resume or show
 * and removed on pause or hide, keeps the root view's height equal to its visible height.
 */
package app.countdown.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.syrenor.android.pay.entity.CreateOrder;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.view.loadWait.LoadWaitView;
import com.zenranor.android.sdk.view.web.ProgressChromeClient;
import com.zenranor.android.sdk.view.web.WebViewCallback;
import com.zenranor.android.sdk.view.web.WebViewWithProgress;

import java.lang.reflect.Method;
import java.util.Map;

import app.base.error.RequestError;
import app.web.callback.PayCallback;
import app.sdk.core.web.handler.UrlHandler;
import pay.facade.channel.PayRouter;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.Logger;
import sdk.base.core.utils.NetworkUtil;
import sdk.base.core.utils.ReflectUtil;
import sdk.base.core.utils.ResourceUtil;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.core.SdkManager2;
import app.platform.sdk.core.manager.web.UrlActionHandler;
import app.web.fragment.AuthBaseFragment;
import sdk.base.core.utils.SystemInfo;
import app.sdk.android.main.util.ViewBinder;

public class WebPageFragment extends AuthBaseFragment implements ViewTreeObserver.OnGlobalLayoutListener, PayCallback, UrlActionHandler.Listener, WebViewCallback {

    private String payUrl;
    private String payExtra;
    private String pageTitle;
    private WebViewWithProgress webView;
    private TextView closeButton;
    private CreateOrder order;
    private UrlHandler urlHandler;
    private LoadWaitView loadWaitView;
    private String serviceClassName;
    /**
     * Default bar color looked up by resource name; readArguments replaces it when the arguments
     * carry a color entry.
     */
    private int progressColor = ResourceUtil.getColorByName(Strings.decode(""));
    /**
     * URL of the last main navigation let through, or the initial payUrl; the error callbacks
     * compare failing URLs against it to tell page failures from subresource failures.
     */
    private String lastUrl;
    /**
     * Set by onResult; shouldInterceptUrl passes it instead of the real URL when the UrlHandler is
     * disabled and it is non-empty.
     */
    private String overrideUrl;
    /**
     * Zero means no baseline height has been recorded yet; onGlobalLayout stores the first
     * positive height without resizing.
     */
    private int lastLayoutHeight;
    private UrlActionHandler urlActionHandler;

    /**
     * Runs from onCreate, before initViews, so webView is normally still null here and initViews
     * applies progressColor instead. With no arguments it returns before urlHandler is created,
     * leaving that field null, which shouldInterceptUrl tolerates.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (!ValueUtil.isNotNull(args)) return;
        this.pageTitle = args.getString(Strings.decode(""));
        this.serviceClassName = args.getString(Strings.decode(""));
        boolean containsKey = args.containsKey(Strings.decode(""));
        if (containsKey) {
            progressColor = args.getInt(Strings.decode(""), -1);
            if (webView != null) {
                webView.setProgressColor(progressColor);
            }
        }
        boolean containsKey2 = args.containsKey(Strings.decode(""));
        // Defaults used for PayRouter when no order entry exists: isGT false, empty provider code
        // and channel type -1.
        int channelType = -1;
        String thirdType = "";
        boolean isGT = false;
        if (containsKey2) {
            try {
                this.order = (CreateOrder) args.getSerializable(Strings.decode(""));
                if (this.order != null) {
                    channelType = order.getChannelType();
                    thirdType = order.getProviderCode();
                    // Both branches do the same work. A Map payload yields the URL, a flag and the
                    // extra by key. Any other payload becomes the URL through String.valueOf, and
                    // the extra is then empty.
                    if (channelType == 2 || channelType == 1) {
                        if (this.order.getPayData() instanceof Map) {
                            Map paramsMap = (Map) order.getPayData();
                            // String.valueOf turns a missing map entry into the text "null", so
                            // payUrl is never empty on this path and loadPage will try to load it.
                            payUrl = String.valueOf(paramsMap.get(Strings.decode("")));
                            try {
                                isGT = Boolean.parseBoolean(String.valueOf(paramsMap.get(Strings.decode(""))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            payExtra = String.valueOf(paramsMap.get(Strings.decode("")));
                        } else {
                            payUrl = String.valueOf(order.getPayData());
                            payExtra = "";
                        }
                    } else {
                        if (this.order.getPayData() instanceof Map) {
                            Map paramsMap = (Map) this.order.getPayData();
                            payUrl = String.valueOf(paramsMap.get(Strings.decode("")));
                            try {
                                isGT = Boolean.parseBoolean(String.valueOf(paramsMap.get(Strings.decode(""))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            payExtra = String.valueOf(paramsMap.get(Strings.decode("")));
                        } else {
                            payUrl = String.valueOf(this.order.getPayData());
                            payExtra = "";
                        }
                    }
                } else {
                    // The order key exists but holds no order, so the page cannot show anything
                    // and is finished.
                    finishPage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Created whether or not an order was read, and enabled at once so shouldInterceptUrl
        // hands it the real navigation URL.
        this.urlHandler = PayRouter.createHandler(isGT, thirdType, channelType);
        this.urlHandler.setEnabled(true);
        this.urlHandler.setCallback(this);
    }

    @Override
    public String getDefaultText() {
        return pageTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(Strings.decode("")), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound and settings applied before loadPage, which uses loadWaitView and
        // webView.
        this.initViews();
        this.loadPage(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.readArguments();
    }

    private void initViews() {
        loadWaitView = (LoadWaitView) findView(ResourceUtil.getViewId(Strings.decode("")));
        webView = (WebViewWithProgress) findView(ResourceUtil.getViewId(Strings.decode("")));
        // Registers this fragment for the WebViewCallback events such as onRetry and
        // onResultReceived.
        webView.setWebViewHandler(this);
        webView.setProgressColor(progressColor);
        closeButton = (TextView) findView(ResourceUtil.getViewId(Strings.decode("")));
        closeButton.setVisibility(View.VISIBLE);
        // Closing by button first gives launchService a chance to start the merchant service, then
        // closes the page.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchService();
                closePage();
            }
        });
        configureWebSettings();
    }

    /**
     * Returns false while no activity is attached and true for a missing view. Otherwise a page
     * counts as blank only when its non-empty title exactly equals one of the SessionConstants
     * blacklist titles.
     */
    private boolean isBlankPage(WebView view) {
        if (ValueUtil.isNull(this.activity)) return false;
        if (ValueUtil.isNull(view)) return true;
        String pageTitle = view.getTitle();
        Logger.getInstance().debug(Strings.decode("") + pageTitle);
        if (!TextUtils.isEmpty(pageTitle)) {
            String[] knownTitles = SessionConstants.TitleBlacklist.titles;
            for (String title : knownTitles) {
                if (pageTitle.equals(title)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onToggleHandled() {
        webView.loadUserUrl();
    }

    @Override
    public void onResult(String extra) {
        // Only stored here; it takes effect in later navigations checked by shouldInterceptUrl.
        this.overrideUrl = extra;
    }

    /**
     * Must run after webView is bound. Besides the settings, it installs both clients and the
     * UrlActionHandler that shouldInterceptPage relies on.
     */
    private void configureWebSettings() {
        final WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // No caching, so every load and the reload in loadPage fetch the payment page fresh.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Settings that may be missing on some versions are set by reflection
        ReflectUtil.invokeMethod(settings, Strings.decode(""), new Class[]{boolean.class}, new Object[]{Boolean.TRUE});
        ReflectUtil.invokeMethod(settings, Strings.decode(""), new Class[]{boolean.class}, new Object[]{Boolean.TRUE});
        // Two more reflective setters are applied only below API 18.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ReflectUtil.invokeMethod(settings, Strings.decode(""), new Class[]{WebSettings.PluginState.class}, new Object[]{WebSettings.PluginState.ON});
            ReflectUtil.invokeMethod(settings, Strings.decode(""), new Class[]{boolean.class}, new Object[]{Boolean.TRUE});
        }
        // No explicit cap on the app cache size.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient(loadWaitView));
        urlActionHandler = new UrlActionHandler() {
            @Override
            public boolean handleViewVisibility(AuthBaseFragment page, UrlQuerySanitizer dataMap) {
                launchService();
                closePage();
                return true;
            }
        };
        urlActionHandler.setListener(this);
    }

    /**
     * Returns true to stop the WebView from loading the URL. First the UrlActionHandler may claim
     * it, unless the URL begins with a given prefix. Then the UrlHandler decides using payExtra.
     * With no UrlHandler the URL loads normally.
     */
    private boolean shouldInterceptUrl(WebViewWithProgress webView, String url) {
        if (shouldInterceptPage(webView, url) && !url.startsWith(Strings.decode(""))) {
            return true;
        }
        UrlHandler handler = this.urlHandler;
        if (handler != null) {
            if (handler.isEnabled()) {
                return handler.handleUrl(activity, webView, url, payExtra);
            } else {
                // While disabled, a stored overrideUrl replaces the navigated URL; an empty one
                // falls back to the real URL.
                if (TextUtils.isEmpty(overrideUrl)) {
                    return handler.handleUrl(activity, webView, url, payExtra);
                } else {
                    return handler.handleUrl(activity, webView, overrideUrl, payExtra);
                }
            }
        }
        return false;
    }

    private boolean shouldInterceptPage(WebView webView, String url) {
        if (urlActionHandler != null) {
            return urlActionHandler.shouldOverrideUrl(this, webView, url);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyWebView();
    }

    /**
     * Detaches the view from its parent before destroy and clears the field, so the later null
     * checks in pause, resume and the layout code skip it.
     */
    private void destroyWebView() {
        if (ValueUtil.isNull(webView)) return;
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
        webView = null;
    }

    @Override
    public void onPause() {
        // Pauses the page and stops layout tracking before the base class pause runs; onResume
        // does the reverse after the base class resume.
        pauseWebView();
        this.removeLayoutListener();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeWebView();
        this.addLayoutListener();
    }

    private void pauseWebView() {
        if (ValueUtil.isNull(webView)) return;
        try {
            // Looks up a public no-argument method by name at run time; any lookup or call failure
            // is silently ignored.
            Method pause = webView.getClass().getMethod(Strings.decode(""));
            pause.invoke(webView);
        } catch (Exception e) {
        }
    }

    private void resumeWebView() {
        if (ValueUtil.isNull(webView)) return;
        try {
            Method resume = webView.getClass().getMethod(Strings.decode(""));
            resume.invoke(webView);
        } catch (Exception e) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment stops resizing its view; showing it again re-attaches the listener,
        // subject to the state check in addLayoutListener.
        if (hidden) {
            this.removeLayoutListener();
        } else {
            this.addLayoutListener();
        }
    }

    @Override
    public void onResultReceived() {
        // A result arriving from the view is handled as a retry, which reloads payUrl with a
        // cache-clearing reload.
        onRetry();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        loadPage(true);
    }

    @Override
    public void onRefreshRequested() {
    }

    @Override
    public void onStopLoading() {

    }

    @Override
    public void onValueReceived(String t) {
    }

    class PayWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Gives the page input focus once loading ends.
            view.requestFocus();
            if (isBlankPage(view)) {
                updateLoadingState();
            } else {
                // Only an exact empty title is replaced by the page's own title; a null title,
                // from missing arguments, is left alone.
                if ("".equals(pageTitle)) {
                    pageTitle = view.getTitle();
                    TextView textView2 = (TextView) findView(ResourceUtil.getViewId(Strings.decode("")));
                    if (textView2 != null) {
                        textView2.setText(pageTitle);
                    }
                }
                // The wait view is hidden only when the page reports full progress; otherwise
                // ProgressChromeClient is left to track it.
                if (view.getProgress() == 100) {
                    loadWaitView.hide();
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Orders with channel type 7 put the wait view in state 4 at each page start, matching
            // the state loadPage sets.
            if (null != order && order.getChannelType() == 7) {
                loadWaitView.setState(4);
            }
            
        }

        /**
         * Request-based overload used on newer platforms; the string overload below runs the same
         * steps. Intercepted URLs are consumed, and for type 7 the wait view is hidden since no
         * page will load. Otherwise the URL becomes lastUrl and the base class lets the WebView
         * load it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (null != order && order.getChannelType() == 7) {
                loadWaitView.setState(4);
            }
            final String url = request.getUrl().toString();
            // The field webView is passed rather than the callback view, because
            // shouldInterceptUrl needs the WebViewWithProgress type.
            if (shouldInterceptUrl(webView, url)) {
                if (null != order && order.getChannelType() == 7) {
                    loadWaitView.hide();
                }
                return true;
            }
            lastUrl = url;
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (null != order && order.getChannelType() == 7) {
                loadWaitView.setState(4);
            }
            if (shouldInterceptUrl(webView, url)) {
                if (null != order && order.getChannelType() == 7) {
                    loadWaitView.hide();
                }
                return true;
            }
            lastUrl = url;
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.getInstance().debug(Strings.decode("") + errorCode + Strings.decode("") + failingUrl);
            // Acts only when the failing URL is the current page or the last main navigation;
            // failures of images or scripts on the page are ignored.
            if (failingUrl.equals(webView.getCurrentUrl()) || (!TextUtils.isEmpty(lastUrl) && lastUrl.equals(failingUrl))) {
                // Replaces the failed page with a fixed URL, then shows loading or an error
                // depending on connectivity.
                view.loadUrl(Strings.decode(""));
                updateLoadingState();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Uri uriObj = request.getUrl();
            if (null != uriObj) {
                String failingUrl = uriObj.toString();
                Logger.getInstance().debug(Strings.decode("") + failingUrl);
                if (!TextUtils.isEmpty(failingUrl)) {
                    if (failingUrl.equals(webView.getCurrentUrl())) {
                        view.loadUrl(Strings.decode(""));
                        updateLoadingState();
                    } else if (!TextUtils.isEmpty(lastUrl) && lastUrl.equals(failingUrl)) {
                        view.loadUrl(Strings.decode(""));
                        updateLoadingState();
                    }
                }
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            int statusCode = errorResponse.getStatusCode();
            // Only not-found and server-error responses replace the page; other HTTP errors leave
            // it as is.
            if (404 == statusCode || 500 == statusCode) {
                Uri uriObj = request.getUrl();
                if (null != uriObj) {
                    String failingUrl = uriObj.toString();
                    if (!TextUtils.isEmpty(failingUrl)) {
                        if (failingUrl.equals(webView.getCurrentUrl())) {
                            view.loadUrl(Strings.decode(""));
                            updateLoadingState();
                        } else if (!TextUtils.isEmpty(lastUrl) && lastUrl.equals(failingUrl)) {
                            view.loadUrl(Strings.decode(""));
                            updateLoadingState();
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses the wait view state by connectivity: connected shows the loading indicator, offline
     * shows the error state.
     */
    private void updateLoadingState() {
        if (NetworkUtil.isNetworkConnected(AppContext.getContext())) {
            loadWaitView.showLoading();
        } else {
            loadWaitView.showError();
        }
    }

    @Override
    public void onCancel() {
        // Cancelling takes the same exit as the close button: it may start the service, and it
        // always finishes the page.
        launchService();
    }

    @Override
    public void onEvent(int type, String jsonStr, RequestError msg, Object... args) {
        // Any event from the payment callback finishes the page, whatever its type or payload.
        finishPage();
    }

    @Override
    public void onFailure(int type, String jsonStr, String msg) {
        // A payment failure keeps the page open, clears the loading state and shows a message from
        // resources.
        hideLoading();
        showToast(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
    }

    @Override
    public void onError(int virtualType) {
        // Only types 1 and 2 show a long toast; any other value is ignored.
        switch (virtualType) {
            case 1: {
                SdkManager2.getInstance().showToast(Strings.decode(""), Toast.LENGTH_LONG);
            }
            break;
            case 2: {
                SdkManager2.getInstance().showToast(Strings.decode(""), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onUrlCallback(String url) {
        ViewBinder.bindActionButton(this, url);
    }

    @Override
    public void onTaskCallback(String messageTitle, String messageText) {
        ViewBinder.bindImageButton(this, messageTitle, messageText);
    }

    @Override
    public void onResultCallback(String data, int paddingHeight, String extra) {
        ViewBinder.bindTextButton(this, data, paddingHeight, extra);
    }

    private void addLayoutListener() {
        // The listener is attached only for two stored SDK codes, 0 and 6, so with other codes the
        // view is never resized.
        int sdkState = SdkManager2.getInstance().getStoredCode();
        if (sdkState == 0 || sdkState == 6) {
            try {
                View view = this.getView();
                if (view != null) {
                    view.getViewTreeObserver().addOnGlobalLayoutListener(this);
                }
            } catch (Exception e) {
            }
        }

    }

    private void removeLayoutListener() {
        // Safe to call when the listener was never added; any failure is swallowed.
        try {
            View view = this.getView();
            if (view != null) {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        } catch (Exception e) {
        }
    }

    // Resizes the root view to follow changes of its visible height
    @Override
    public void onGlobalLayout() {

        try {
            if (this.isAdded()) {
                View view = this.getView();
                if (view != null) {
                    int layoutHeight = SystemInfo.getVisibleHeight(view);

                    // Steps in order: skip non-positive heights; skip unchanged heights; store the
                    // first height as the baseline; after that, set the view's layout height.
                    // Example: first 1800 is stored only, then 1100 sets params.height to 1100 and
                    // stores 1100, then 1800 sets it back.
                    if (layoutHeight <= 0) {
                        return;
                    }
                    if (this.lastLayoutHeight == layoutHeight) {
                        return;
                    }
                    if (this.lastLayoutHeight == 0) {
                        this.lastLayoutHeight = layoutHeight;
                        return;
                    }
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    if (null != params) {
                        params.height = layoutHeight;
                        view.requestLayout();
                        this.lastLayoutHeight = layoutHeight;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts the service only when a class name is set and an order exists, passing the order's
     * merchant number as an extra, and closes the page. Whatever happens, finishPage runs at the
     * end, including when the class is not found.
     */
    private void launchService() {
        try {
            if (ValueUtil.isNotEmptyText(serviceClassName) && ValueUtil.isNotNull(serviceClassName)) {
                if (ValueUtil.isNotNull(order)) {
                    Class classObj = Class.forName(serviceClassName);
                    Intent intent = new Intent(getActivity(), classObj);
                    intent.putExtra(Strings.decode(""), order.getMerchantNo());
                    getActivity().startService(intent);
                    closePage();
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        finishPage();
    }

    /**
     * Stores the title, order, service class name and progress color in the arguments Bundle,
     * which onCreate passes to readArguments.
     */
    public static WebPageFragment newInstance(String title, String serviceClassName, int progressColor, CreateOrder order) {
        Bundle args = new Bundle();
        args.putString(Strings.decode(""), title);
        args.putSerializable(Strings.decode(""), order);
        args.putString(Strings.decode(""), serviceClassName);
        args.putInt(Strings.decode(""), progressColor);
        WebPageFragment fragment = new WebPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With an empty payUrl nothing loads and the wait view stays in state 4. Otherwise payUrl
     * becomes lastUrl so the error callbacks recognise it. With clear set, a reload follows the
     * first load.
     */
    private void loadPage(boolean clear) {
        Logger.getInstance().debug(Strings.decode(""), payUrl);
        loadWaitView.setState(4);
        if (!TextUtils.isEmpty(payUrl)) {
            lastUrl = payUrl;
            webView.loadUrl(payUrl);
            if (clear) {
                webView.reload();
            }
        }
    }
}
