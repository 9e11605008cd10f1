/*
 * Shows a payment page for a CreateOrder inside a WebView and routes the page's navigations
 * through URL handlers that can consume them. The arguments built by newInstance are read in
 * onCreate to derive pageUrl, payParam and a PayRouter UrlHandler. onViewCreated then configures
 * the WebView and loads the page, and PageClient watches page starts, finishes, errors and
 * navigations. onResume and onPause resume or pause the web view and add or remove a global-layout
 * listener that resizes the root view to the visible height; onDestroyView destroys the web view.
 * The close paths go through startTargetService, which may start a service named in the arguments
 * and then closes the page.
 */
package sdk.platform.android.main.ui.fragment.pay;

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
import android.widget.ImageButton;
import android.widget.TextView;

import com.syrenor.android.pay.entity.CreateOrder;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.view.loadWait.LoadWaitView;
import com.zenranor.android.sdk.view.web.ProgressChromeClient;
import com.zenranor.android.sdk.view.web.WebViewCallback;
import com.zenranor.android.sdk.view.web.WebViewWithProgress;

import java.util.Map;

import app.base.error.RequestError;
import app.web.callback.PayCallback;
import app.sdk.core.web.handler.UrlHandler;
import pay.facade.channel.PayRouter;
import sdk.base.core.utils.NetworkUtil;
import sdk.base.core.utils.Logger;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ReflectUtil;
import sdk.base.core.utils.ResourceUtil;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.core.SdkManager2;
import app.platform.sdk.core.manager.web.UrlActionHandler;
import app.web.fragment.AuthBaseFragment;
import sdk.core.lib.app.ui.fragment.web.WebFragment;
import sdk.base.core.utils.SystemInfo;
import app.sdk.android.main.util.ImageLoader;

public class PayWebFragment extends AuthBaseFragment implements ViewTreeObserver.OnGlobalLayoutListener,PayCallback,UrlActionHandler.Listener,WebViewCallback{

    /**
     * Last visible height seen by onGlobalLayout; 0 means none has been recorded yet, so the first
     * measurement is only stored.
     */
    private int lastLayoutHeight;
    /**
     * Assigned in onViewCreated and set back to null by releaseWebView, which is why the resume
     * and pause helpers check it for null.
     */
    private WebViewWithProgress webView;
    private LoadWaitView loadWaitView;
    /**
     * Fully qualified name of a Service class loaded with Class.forName in startTargetService;
     * when it is empty, no service is started.
     */
    private String serviceClassName;
    /**
     * pageUrl is what loadPage opens; payParam goes to urlHandler.handleUrl with every intercepted
     * URL; pageTitle is the default text and can be filled from the loaded page's title.
     */
    private String pageUrl,payParam,pageTitle;
    /**
     * Created in onViewCreated; until then shouldOverrideUrl returns false.
     */
    private UrlActionHandler urlActionHandler;
    private TextView closeView;

    private CreateOrder order;
    /**
     * lastUrl is the URL most recently loaded or let through, and the error callbacks compare
     * failing URLs against it; resultUrl is set by onResult and is read only while urlHandler is
     * disabled.
     */
    private String lastUrl,resultUrl;
    /**
     * Default progress color, replaced in onCreate when the arguments carry a color.
     */
    private int progressColor =ResourceUtil.getColorByName(Strings.decode(""));
    /**
     * Created only when arguments exist; if it is null, interceptUrl consults only
     * urlActionHandler.
     */
    private UrlHandler urlHandler;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getDefaultText() {
        return pageTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(ValueUtil.isNotNull(args)){
            pageTitle = args.getString(Strings.decode(""));
            serviceClassName = args.getString(Strings.decode(""));
            // Stays -1 when there is no order, and that value is what PayRouter receives.
            int channelType = -1;
            if(args.containsKey(Strings.decode(""))){
                // getInt gives -1 if the key holds no int.
                progressColor = args.getInt(Strings.decode(""), -1);
                if(webView != null){
                    webView.setProgressColor(progressColor);
                }
            }
            boolean showPrompt = false;
            String pvCode = "";
            if(args.containsKey(Strings.decode(""))){
                try {
                    order = (CreateOrder) args.getSerializable(Strings.decode(""));
                    if(order != null){
                        channelType = order.getChannelType();
                        pvCode = order.getProviderCode();
                        if(channelType!=2&&channelType!=1) {
                            // When the pay data is a Map, the URL, prompt flag and extra parameter
                            // come from its entries. String.valueOf turns a missing entry into the
                            // text "null", so pageUrl is still non-empty then.
                            if (order.getPayData() instanceof Map) {
                                Map value = (Map) order.getPayData();
                                pageUrl = String.valueOf(value.get(Strings.decode("")));
                                try{
                                    // parseBoolean yields true only for the text "true", in any
                                    // case; any other value, including a missing entry, gives
                                    // false.
                                    showPrompt = Boolean.parseBoolean(String.valueOf(value.get(Strings.decode(""))));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                payParam = String.valueOf(value.get(Strings.decode("")));
                            } else {
                                // For non-Map pay data, its string form is the URL and no extra
                                // parameter is sent.
                                pageUrl = String.valueOf(order.getPayData());
                                payParam = "";
                            }
                        }else {
                            if(order.getPayData() instanceof Map){
                                Map value = (Map)order.getPayData();
                                pageUrl = String.valueOf(value.get(Strings.decode("")));
                                try{
                                    showPrompt = Boolean.parseBoolean(String.valueOf(value.get(Strings.decode(""))));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                payParam = String.valueOf(value.get(Strings.decode("")));
                            }else{
                                pageUrl = String.valueOf(order.getPayData());
                                payParam = "";
                            }
                        }
                    }else{
                        // The order key exists but holds no order, so there is nothing to pay and
                        // the page is closed.
                        closePage();
                    }
                }catch (Exception e){
                    // A failed cast of the serialized order lands here, leaving the fields as they
                    // were; the handler below is still created.
                    e.printStackTrace();
                }
            }

            // Built from the prompt flag, the provider code (empty without an order) and the
            // channel type (-1 without an order), then enabled with this fragment as its callback.
            urlHandler = PayRouter.createHandler(showPrompt,pvCode,channelType);
            urlHandler.setEnabled(true);
            urlHandler.setCallback(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,   Bundle savedInstanceState) {
        // The layout is resolved by resource name at runtime.
        return inflater.inflate(ResourceUtil.getIdType6( Strings.decode("" ) ) , container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadWaitView = (LoadWaitView) findView(ResourceUtil.getIdType5( Strings.decode("" ) ));
        webView = (WebViewWithProgress) findView(ResourceUtil.getIdType5(Strings.decode("" ) ));
        // This fragment receives the WebViewCallback events of the web view.
        webView.setWebViewHandler(this);
        webView.setProgressColor(progressColor);
        closeView = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        closeView.setVisibility(View.VISIBLE);
        // Closing starts the target service, if configured, before reporting the flow as finished.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTargetService();
                notifyFinished();
            }
        });
        // JavaScript, window opening and DOM storage are on for the payment page, and
        // LOAD_NO_CACHE makes each load fetch from the network.
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from API 21, hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Two more boolean settings are looked up by name at runtime and switched on through
        // ReflectUtil.
        ReflectUtil.invokeMethod(settings, Strings.decode(""), new Class[]{boolean.class}, new Object[]{true});
        ReflectUtil.invokeMethod(settings, Strings.decode(""), new Class[]{boolean.class}, new Object[]{true});
        // Only below API 18, two further settings are applied the same way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ReflectUtil.invokeMethod(settings, Strings.decode(""), new Class[]{WebSettings.PluginState.class}, new Object[]{WebSettings.PluginState.ON});
            ReflectUtil.invokeMethod(settings, Strings.decode(""), new Class[]{boolean.class}, new Object[]{true});
        }
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // PageClient handles errors and navigation; ProgressChromeClient gets the wait view so it
        // can reflect load progress.
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ProgressChromeClient(loadWaitView));
        // This action starts the target service and finishes instead of changing view visibility;
        // returning true marks it as handled.
        urlActionHandler = new UrlActionHandler(){
            @Override
            public boolean handleViewVisibility(AuthBaseFragment fragment, UrlQuerySanitizer query) {
                startTargetService();
                notifyFinished();
                return true;
            }
        };
        urlActionHandler.setListener(this);
        // First load of the page, with an immediate reload as well.
        loadPage(true);
    }

    @Override
    public void onToggleHandled() {
        // Loads the web view's user URL again.
        webView.loadUserUrl();
    }

    @Override
    public void onUrlCallback(final String url) {
        // Shows an action button that opens the given URL in a new closable WebFragment; url is
        // final so the listener can capture it.
        ImageButton imageButton = (ImageButton) findView(ResourceUtil.getIdType5( Strings.decode("" ) ) );
        imageButton.setImageResource(ResourceUtil.getIdType4(Strings.decode("")));
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(WebFragment.newInstanceWithClose("" , url ,true ) );
            }
        });
    }

    @Override
    public void onTaskCallback(String iconUrl ,final String url) {
        ImageButton imageButton = (ImageButton) findView(ResourceUtil.getIdType5( Strings.decode( "" ) ));
        // Same as onUrlCallback, except that the button icon is loaded from iconUrl.
        ImageLoader.loadInto(iconUrl , imageButton );
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(WebFragment.newInstanceWithClose("" , url ,true ) );
            }
        });
    }

    public static PayWebFragment newInstance(String pageTitle , String serviceName , int progressColor , CreateOrder order){
        // Every key is always put, so onCreate always finds the order and color keys; a null order
        // makes onCreate close the page.
        Bundle bundle = new Bundle();
        bundle.putString(Strings.decode(""), pageTitle);
        bundle.putSerializable(Strings.decode(""), order);
        bundle.putString(Strings.decode(""), serviceName);
        bundle.putInt(Strings.decode(""), progressColor);
        PayWebFragment fragment = new PayWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResult(String url) {
        // Kept for interceptUrl, which uses it in place of the navigated URL only when urlHandler
        // is disabled.
        this.resultUrl = url;
    }

    @Override
    public void onResultCallback(String message ,  int textColor , final String clickUrl) {
        TextView text = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        text.setText(message);
        text.setVisibility(View.VISIBLE);
        // Forces full alpha: an RGB value such as 0x336699 becomes opaque 0xFF336699, and any
        // alpha already present is overridden.
        textColor = 0xff000000 | textColor;
        try {
            text.setTextColor(textColor);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Tapping the message opens clickUrl in a closable WebFragment.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(WebFragment.newInstanceWithClose("" , clickUrl ,true ) );
            }
        });
    }

    // 可见高度变化时同步调整根视图高度
    @Override
    public void onGlobalLayout() {
        try{
            if(isAdded()){
                View view = getView();
                if(view != null){
                    int h = SystemInfo.getVisibleHeight(view);
                    if(h > 0){
                        if(lastLayoutHeight != h) {
                            // The first height is only stored as the baseline. A later change, for
                            // example from 1800 to 1100 pixels, sets the root view's height to
                            // 1100 and requests a layout.
                            if(lastLayoutHeight == 0){
                                lastLayoutHeight = h;
                            }else{
                                ViewGroup.LayoutParams params = view.getLayoutParams();
                                // Without layout params, lastLayoutHeight is not updated, so the
                                // next layout pass tries again.
                                if(params != null){
                                    params.height = h;
                                    view.requestLayout();
                                    lastLayoutHeight = h;
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment stops resizing its root view, and resizing resumes when it is shown.
        if(hidden){
            unregisterLayoutListener();
        }else{
            registerLayoutListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The web view resumes after the fragment, while onPause pauses it before calling super.
        resumeWebView();
        registerLayoutListener();
    }

    @Override
    public void onPause() {
        pauseWebView();
        unregisterLayoutListener();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The web view is destroyed after the fragment view, so no later callback reaches a live
        // but detached web view.
        releaseWebView();
    }

    private void resumeWebView(){
        if(ValueUtil.isNull(webView)){
            return;
        }
        try{
            // Calls a no-argument method looked up by name through reflection; any failure is
            // ignored.
            webView.getClass().getMethod(Strings.decode("")).invoke(webView,(Object[]) null);
        }catch (Exception e){
        }
    }

    private void pauseWebView(){
        if(ValueUtil.isNull(webView)){
            return;
        }
        try{
            // Mirror of resumeWebView, calling a different no-argument method by name; failures
            // are ignored.
            webView.getClass().getMethod(Strings.decode("")).invoke(webView,(Object[]) null);
        }catch (Exception e){
        }
    }

    private void loadPage(boolean forceReload){
        Logger.getInstance().debug(Strings.decode(""),pageUrl);
        // The wait view goes to state 4 before loading; if pageUrl is empty, nothing is loaded and
        // the view stays in that state.
        loadWaitView.setViewState(4);
        if(!TextUtils.isEmpty(pageUrl)){
            lastUrl = pageUrl;
            webView.loadUrl(pageUrl);
            // With forceReload, reload is issued straight after loadUrl.
            if(forceReload){
                webView.reload();
            }
        }
    }

    private boolean interceptUrl(WebViewWithProgress view,String url){
        // If urlActionHandler claims the URL and it lacks a certain prefix, the URL is consumed
        // here. Prefixed URLs, and those it does not claim, fall through to urlHandler.
        if(shouldOverrideUrl(view,url)){
            if(!url.startsWith(Strings.decode(""))){
                return true;
            }
        }
        if(urlHandler != null){
            if(urlHandler.isEnabled()){
                // An enabled handler always sees the URL being navigated to.
                return urlHandler.handleUrl(activity,view,url,payParam);
            }else{
                // A disabled handler sees resultUrl once onResult has stored one, and the
                // navigated URL before that.
                if(TextUtils.isEmpty(resultUrl)){
                    return urlHandler.handleUrl(activity,view,url,payParam);
                }else{
                    return urlHandler.handleUrl(activity,view,resultUrl,payParam);
                }
            }
        }
        // With no urlHandler the WebView loads the URL itself.
        return false;
    }

    @Override
    public void onError(int state) {
        // States 1 and 2 each record status 1 in SdkManager2; any other state is ignored.
        switch (state){
            case 1:
                SdkManager2.getInstance().putStatus(Strings.decode(""), 1);
                break;
            case 2:
                SdkManager2.getInstance().putStatus(Strings.decode(""), 1);
                break;
        }
    }

    private boolean shouldOverrideUrl(WebView view, String url) {
        if(urlActionHandler != null){
            return urlActionHandler.shouldOverrideUrl(this,view,url);
        }
        return false;
    }

    private boolean isErrorPage(WebView view){
        // With no activity the page is never treated as an error; a null view always is.
        if(ValueUtil.isNull(activity)){
            return false;
        }
        if(ValueUtil.isNull(view)){
            return true;
        }
        String title = view.getTitle();
        Logger.getInstance().debug(Strings.decode("") + title);
        // A page counts as an error page only when its title exactly matches a blacklist entry
        // (case-sensitive); an empty title never matches.
        if(!TextUtils.isEmpty(title)){
            String[] titles = SessionConstants.TitleBlacklist.titles;
            for (String name : titles) {
                if(title.equals(name)){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onRequestFailed(int code, String message, String serviceCode) {
        // The loading indicator is hidden before a message, resolved by resource name, is shown.
        hideLoading();
        showMessage(ResourceUtil.getStringByName(
                 Strings.decode(""), new Object[0] ) );
    }

    @Override
    public void onEvent(int code, String message, RequestError warningInfo, Object... args) {
        // Any event, whatever its code, closes the page.
        closePage();
    }

    @Override
    public void onResultReceived() {
        // A received result triggers the same forced reload as a retry.
        onRetry();
    }

    @Override
    public void onStopLoading() {

    }

    @Override
    public void onCancel() {
        // Cancelling starts the target service if one is configured, and the page is always
        // closed.
        startTargetService();
    }

    @Override
    public void onRefreshRequested() {

    }

    @Override
    public void onValueReceived(String value) {

    }

    @Override
    public void onRetry() {
        super.onRetry();
        // After the base retry the page is loaded again with a forced reload.
        loadPage(true);
    }

    private void refreshErrorView(){
        boolean networkConnected = NetworkUtil.isNetworkConnected(AppContext.getContext());
        // Online, the wait view offers a retry; offline, it shows the error state.
        if(networkConnected){
            loadWaitView.showRetry();
        }else{
            loadWaitView.showError();
        }
    }

    private void registerLayoutListener(){
        int state = SdkManager2.getInstance().getStoredCode();
        // The listener is added only when the stored code is 0 or 6, while
        // unregisterLayoutListener always tries to remove it.
        if(state == 0 || state == 6){
            try{
                View view = getView();
                if(view != null){
                    view.getViewTreeObserver().addOnGlobalLayoutListener(this);
                }
            }catch (Exception e){
            }
        }
    }

    private void unregisterLayoutListener(){
        try{
            View view = getView();
            if(view != null){
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }catch (Exception e){
        }
    }

    private void releaseWebView(){
        if(ValueUtil.isNull(webView)){
            return;
        }
        // The web view is detached from its parent before destroy, and the field is cleared so the
        // resume and pause helpers skip it.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if(parent != null){
            parent.removeView(webView);
        }
        webView.destroy();
        webView = null;
    }

    private void startTargetService() {
        try{
            // A service is started only when a class name and an order are both present, and the
            // merchant number is passed as an extra.
            if(ValueUtil.isNotEmptyText(serviceClassName) && ValueUtil.isNotNull(serviceClassName)){
                if(ValueUtil.isNotNull(order)) {
                    Intent intent = new Intent(getActivity(), Class.forName(serviceClassName));
                    intent.putExtra(Strings.decode(""), order.getMerchantNo());
                    getActivity().startService(intent);
                    notifyFinished();
                }
            }
        }catch (ClassNotFoundException e){
            // An unknown class name starts no service; closePage below still runs.
            e.printStackTrace();
        }
        // Runs on every path, so the page always closes.
        closePage();
    }

    /**
     * Inner class, so it reads and updates the fragment's fields (lastUrl, order, webView,
     * loadWaitView).
     */
    class PageClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.getInstance().debug(Strings.decode("") + errorCode + Strings.decode("") + failingUrl);
            // Only the main page counts: the failing URL must be the current URL or lastUrl, so
            // failed subresources do not replace the page. A fixed address is then loaded and the
            // error view is refreshed.
            if(failingUrl.equals(webView.getCurrentUrl()) || (!TextUtils.isEmpty(lastUrl) && lastUrl.equals(failingUrl))){
                view.loadUrl(Strings.decode(""));
                refreshErrorView();
            }
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // For channel type 7, every page start shows the loading state again.
            if(order != null && order.getChannelType() == 7){
                loadWaitView.setViewState(4);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Gives the web view focus so its fields can take key input.
            webView.requestFocus();
            if(isErrorPage(webView)){
                refreshErrorView();
            }else{
                // The title is taken from the page only when the supplied title is an empty
                // string; a null title is not replaced.
                if("".equals(pageTitle)){
                    pageTitle = webView.getTitle();
                    TextView viewById = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
                    if(viewById != null){
                        viewById.setText(pageTitle);
                    }
                }
                // The wait view is finished only once progress reports 100.
                if(webView.getProgress() == 100){
                    loadWaitView.finishLoading();
                }
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            int statusCode = errorResponse.getStatusCode();
            // Only 404 and 500 responses count as failures, and only when they concern the main
            // page under the same URL rule as above.
            if (404 == statusCode || 500 == statusCode) {
                Uri uri = request.getUrl();
                if(uri != null){
                    String failingUrl = uri.toString();
                    if(!TextUtils.isEmpty(failingUrl)){
                        if(failingUrl.equals(webView.getCurrentUrl()) || (!TextUtils.isEmpty(lastUrl) && lastUrl.equals(failingUrl))) {
                            view.loadUrl(Strings.decode(""));
                            refreshErrorView();
                        }
                    }
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Uri uri = request.getUrl();
            if(uri != null){
                String failingUrl = uri.toString();
                Logger.getInstance().debug(Strings.decode("") + failingUrl);
                if(!TextUtils.isEmpty(failingUrl)){
                    if(failingUrl.equals(webView.getCurrentUrl())) {
                        view.loadUrl(Strings.decode(""));
                        refreshErrorView();
                    }else{
                        if(!TextUtils.isEmpty(lastUrl) && lastUrl.equals(failingUrl)){
                            view.loadUrl(Strings.decode(""));
                            refreshErrorView();
                        }
                    }
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时取消加载
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if(order != null && order.getChannelType() == 7){
                loadWaitView.setViewState(4);
            }
            String url = request.getUrl().toString();
            // The fragment's web view is checked, not the view parameter; true consumes the
            // navigation.
            if(interceptUrl(webView,url)){
                if(order != null && order.getChannelType() == 7){
                    loadWaitView.finishLoading();
                }
                return true;
            }
            // A URL that is let through becomes lastUrl, so a later error on it brings up the
            // error view.
            lastUrl = url;
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(order != null && order.getChannelType() == 7){
                loadWaitView.setViewState(4);
            }
            if(interceptUrl(webView,url)){
                if(order != null && order.getChannelType() == 7){
                    loadWaitView.finishLoading();
                }
                return true;
            }
            lastUrl = url;
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
