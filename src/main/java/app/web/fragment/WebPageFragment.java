/*
 * Hosts one web page in one of two modes chosen by the factory method. One mode is a plain page
 * with a close button. The other is the login web dialog, whose page finish, errors and link
 * handling go through its own WebViewClient. The mode is a boolean argument read back in onCreate,
 * and it decides the layout, which views are bound and which listeners are added on resume. The
 * plain page resizes its root to the visible height for stored SDK codes 0 and 6. The dialog
 * instead listens for a local broadcast that closes it, and its two buttons close it and then
 * either report a cancellation or retry login.
 */
package app.web.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenranor.android.sdk.view.loadWait.LoadWaitView;
import com.zenranor.android.sdk.view.web.WebViewWithProgress;

import sdk.base.core.utils.Logger;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import sdk.base.core.utils.SystemInfo;
import app.sdk.core.SdkManager2;
import app.sdk.android.main.util.AccountCache;
import app.sdk.android.main.util.ViewBinder;

/**
 * A web page on its own ({@link #newInstance(String)}), or the login web dialog
 * ({@link #newInstance(String, String)}) with its cancel and restart buttons.
 */
public class WebPageFragment extends WebBrowserFragment implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {
    /**
     * The last visible height seen by onGlobalLayout. It stays 0 until the first positive height
     * is recorded.
     */
    private int lastContentHeight;
    /**
     * True only for pages built by the two-argument newInstance; it is read from the arguments in
     * onCreate.
     */
    private boolean loginDialog;

    private View errorView;
    private View iconView;
    /**
     * Closes the dialog when the broadcast's action equals the package name plus a fixed suffix.
     * It is registered only in login-dialog mode, in onResume.
     */
    private BroadcastReceiver urlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String prefix = SdkManager2.getInstance().getPackageName().concat(Strings.decode(""));
            if (prefix.equals(action)) {
                closeDialog();
            }
        }
    };

    private void registerLayoutListener() {
        // Only stored SDK codes 0 and 6 add the layout listener that resizes the root view.
        int status = SdkManager2.getInstance().getStoredCode();
        if (status == 0 || status == 6) {
            try {
                View contentView = getView();
                if (contentView != null) {
                    ViewTreeObserver treeObserver = contentView.getViewTreeObserver();
                    treeObserver.addOnGlobalLayoutListener(this);
                }
            } catch (Exception e) {
            }
        }
    }

    private void bindViews() {
        // Binding for the plain page: the base loading views, the wait view, the web view, and a
        // button that closes the fragment.
        initLoadingViews();
        loadWaitView = (LoadWaitView) findView(ResourceUtil.getViewId(Strings.decode("")));
        webView = (WebViewWithProgress) findView(ResourceUtil.getViewId(Strings.decode("")));
        findView(ResourceUtil.getViewId(Strings.decode(""))).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                closeFragment();
            }
        });
    }

    private void unregisterLayoutListener() {
        try {
            View contentView = getView();
            if (contentView != null) {
                ViewTreeObserver treeObserver = contentView.getViewTreeObserver();
                treeObserver.removeOnGlobalLayoutListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back presses are consumed, so the system back key closes neither the plain page nor the
        // dialog.
        return true;
    }

    @Override
    public String getDefaultText() {
        // The plain page returns null. The login dialog uses the base text. PageWebViewClient
        // shows the page's own title only when this method returns null.
        return loginDialog ? super.getDefaultText() : null;
    }

    public static WebPageFragment newInstance(String pageUrl) {
        Bundle args = new Bundle();
        args.putString(Strings.decode(""), pageUrl);
        WebPageFragment fragment = new WebPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static WebPageFragment newInstance(String url, String token) {
        Bundle args = new Bundle();
        args.putString(Strings.decode(""), url);
        args.putString(Strings.decode(""), token);
        // The mode flag is a plain argument, so a fragment that the system rebuilds from its
        // arguments keeps the same mode.
        args.putBoolean("loginDialog", true);
        WebPageFragment f = new WebPageFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // After the base retry, the current page URL is loaded again.
        loadPageUrl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // kept in the arguments, so that a page the system makes again is a login dialog still
        loginDialog = getArguments() != null && getArguments().getBoolean("loginDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Each mode inflates its own layout, and the views bound later depend on which layout was
        // used.
        if (loginDialog) {
            return inflater.inflate(ResourceUtil.getLayoutId(Strings.decode("")), parent, false);
        }
        int layoutId = ResourceUtil.getLayoutId(Strings.decode(""));
        return inflater.inflate(layoutId, parent, false);
    }

    @Override
    public void onGlobalLayout() {
        Logger.getInstance().debug(new Object[]{Strings.decode("")});
        try {
            if (this.isAdded()) {
                View contentView = getView();
                if (contentView != null) {
                    int contentHeight = SystemInfo.getVisibleHeight(contentView);
                    Logger.getInstance().debug(new Object[]{Strings.decode("") + lastContentHeight
                            + Strings.decode("") + contentHeight});
                    // The first positive height is only remembered. Each later change sets the
                    // root's layout height to the new visible height and requests a layout. For
                    // example, a sequence of 1800, then 1000 first records 1800 and then pins the
                    // view to 1000.
                    if (contentHeight > 0 && lastContentHeight != contentHeight) {
                        if (lastContentHeight == 0) {
                            lastContentHeight = contentHeight;
                        } else {
                            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.height = contentHeight;
                                contentView.requestLayout();
                                lastContentHeight = contentHeight;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding removes the listener in either mode, and removing a listener that was never added
        // does nothing. The dialog never adds it, so showing the dialog adds nothing.
        if (hidden) {
            unregisterLayoutListener();
        } else if (!loginDialog) {
            registerLayoutListener();
        }
    }

    @Override
    public void onPause() {
        try {
            if (null != urlReceiver) {
                // The plain page never registers this receiver, and LocalBroadcastManager ignores
                // unregistering a receiver it does not know.
                LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(urlReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
        unregisterLayoutListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the dialog listens for the close broadcast. It returns early, so the dialog never
        // adds the layout listener.
        if (loginDialog) {
            try {
                IntentFilter filter = new IntentFilter(SdkManager2.getInstance().getPackageName().concat(Strings.decode("")));
                LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(urlReceiver, filter);
            } catch (Exception e) {
            }
            return;
        }
        registerLayoutListener();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog binds through setupViews, which installs PageWebViewClient. The plain page
        // installs no web clients of its own here.
        if (loginDialog) {
            setupViews();
        } else {
            bindViews();
        }
        loadPageUrl();
    }

    @Override
    public void onClick(final View v) {
        // The tapped view is disabled at once, so a second tap cannot run the action twice.
        // Nothing here enables it again.
        v.setEnabled(false);
        int viewId = v.getId();
        if (viewId == ResourceUtil.getId(Strings.decode(""))) {
            // Cancel closes the dialog and reports the cancellation to the SDK callback.
            closeDialog();
            SdkManager2.getInstance().notifyCallbackCancel();
        } else if (viewId == ResourceUtil.getId(Strings.decode(""))) {
            // Restart closes the dialog, asks the SDK to retry login, and then clears the stored
            // account key.
            closeDialog();
            SdkManager2.getInstance().retryLogin();
            AccountCache.clearStoredKey();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is a second unregister after the one in onPause. LocalBroadcastManager ignores it
        // when the receiver is no longer registered.
        if (ValueUtil.isNotNull(urlReceiver)) {
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(urlReceiver);
        }
    }

    private void setupViews() {
        initWidgets();
        initListeners();

        errorView = findView(ResourceUtil.getId(Strings.decode("")));
        // The error view starts hidden.
        errorView.setVisibility(View.GONE);

        iconView = findView(ResourceUtil.getId(Strings.decode("")));
        // The icon image is set but the icon stays hidden.
        ViewBinder.setIconResource(iconView, ResourceUtil.getDrawableId(Strings.decode("")));
        iconView.setVisibility(View.GONE);
        // Both dialog buttons route to onClick, which tells them apart by their view id.
        findView(ResourceUtil.getId(Strings.decode(""))).setOnClickListener(this);
        findView(ResourceUtil.getId(Strings.decode(""))).setOnClickListener(this);
    }

    /**
     * Find the load view and the web view.
     */
    private void initWidgets() {
        initLoadingViews();
    }

    /**
     * The dialog's own title and page clients.
     */
    private void initListeners() {
        // These two clients replace whatever clients the web view had. From then on, the page
        // title, page finish, errors and URL interception in the dialog go through this class.
        getWebView().setWebChromeClient(new TitleChromeClient(this));
        getWebView().setWebViewClient(new PageWebViewClient());
    }

    /**
     * Close the page (the login web dialog).
     */
    public void closeDialog() {
        closeFragment();
    }

    public int getStatus() {
        // This reads the same stored SDK code that decides whether the layout listener is added.
        return SdkManager2.getInstance().getStoredCode();
    }

    /**
     * Installed only in login-dialog mode, by initListeners. The checks on the current URL use the
     * fragment's web view rather than the view passed to each callback.
     */
    class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The callback is ignored while isPageLoading reports an active load, so the title and
            // focus are set only once that load has ended.
            if (isPageLoading()) {
                return;
            }
            if (isErrorPage(view)) {
                showErrorPage();
            } else {
                view.requestFocus();
                getProgressHelper().hide();
                // With no default text, the page's own title becomes the fragment's page title and
                // is also written into the title view, when that view exists.
                if (ValueUtil.isNull(getDefaultText())) {
                    setPageTitle(view.getTitle());
                    TextView textView = (TextView) findView(ResourceUtil.getId(Strings.decode("")));
                    if (textView != null) {
                        textView.setText(view.getTitle());
                    }
                }
                if (ValueUtil.isNotNull(view)) {
                    if (view instanceof WebViewWithProgress) {
                        WebViewWithProgress webView = (WebViewWithProgress) view;
                        // After a good finish, a web view of the progress type is refreshed, and
                        // then the fragment's web view is asked to load its user URL.
                        webView.refresh();
                    }
                }
                getWebView().loadUserUrl();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only an error for the URL currently shown replaces the page with a fixed URL and
            // shows the error page. Failures of other resources on the page, such as images, are
            // ignored.
            final Uri uri = request.getUrl();
            if (uri != null) {
                String failingUrl = uri.toString();
                if (!TextUtils.isEmpty(failingUrl)) {
                    if (failingUrl.equals(getWebView().getCurrentUrl())) {
                        view.loadUrl(Strings.decode(""));
                        showErrorPage();
                    }
                }
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            int statusCode = errorResponse.getStatusCode();
            // Only 404 and 500 count here. Any other HTTP error, such as 403 or 503, leaves the
            // page as it is.
            if (404 == statusCode || 500 == statusCode) {
                Uri uri = request.getUrl();
                if (uri != null) {
                    String failingUrl = uri.toString();
                    if (!TextUtils.isEmpty(failingUrl)) {
                        if (failingUrl.equals(getWebView().getCurrentUrl())) {
                            view.loadUrl(Strings.decode(""));
                            showErrorPage();
                        }
                    }
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // the default implementation cancels the load
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // When shouldInterceptUrl handles the URL, returning true stops the web view from
            // loading it; otherwise the base class decides. Both overloads share this check,
            // because the platform version decides which one the web view calls.
            boolean shouldIntercept = shouldInterceptUrl(getWebView(), url);
            if (shouldIntercept) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // This is the same check as the string overload, applied to the URL taken from the
            // request.
            boolean shouldIntercept = shouldInterceptUrl(getWebView(), url);
            if (shouldIntercept) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // This repeats the current-URL check of the request-based error callback, for
            // platforms that call this older one instead.
            if (failingUrl.equals(getWebView().getCurrentUrl())) {
                view.loadUrl(Strings.decode(""));
                showErrorPage();
            }
        }
    }
}
