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
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenranor.android.sdk.view.web.WebViewWithProgress;

import app.common.base.util.CheckUtils;
import app.common.base.util.ResourceUtil;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.core.main.manager.SdkManager;
import app.sdk.android.main.util.AccountCache;
import app.sdk.android.main.util.ViewBinder;

public class WebPageFragment extends WebBrowserFragment implements View.OnClickListener {

    private View errorView;
    private View iconView;
    private BroadcastReceiver urlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String prefix = SdkManager.getInstance().getPackageName().concat(Strings.decode(""));
            if (prefix.equals(action)) {
                closeDialog();
            }
        }
    };

    public static WebPageFragment newInstance(String url, String token) {
        Bundle args = new Bundle();
        args.putString(Strings.decode(""), url);
        args.putString(Strings.decode(""), token);
        WebPageFragment f = new WebPageFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onRetry() {
        super.onRetry();
        loadPageUrl();
    }

    @Override
    public void onClick(final View v) {
        v.setEnabled(false);
        int viewId = v.getId();
        if (viewId == ResourceUtil.getId(Strings.decode(""))) {
            closeDialog();
            SdkManager.getInstance().cancelLogin();
        } else if (viewId == ResourceUtil.getId(Strings.decode(""))) {
            closeDialog();
            SdkManager.getInstance().restartLogin();
            AccountCache.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(Strings.decode("")), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (CheckUtils.isNotNull(urlReceiver)) {
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(urlReceiver);
        }
    }

    @Override
    public void onPause() {
        try {
            if (null != urlReceiver) {
                LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(urlReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            IntentFilter filter = new IntentFilter(SdkManager.getInstance().getPackageName().concat(Strings.decode("")));
            LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(urlReceiver, filter);
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        loadPageUrl();
    }

    @Override
    public boolean shouldHandleBack() {
        return true;
    }

    private void setupViews() {
        initWidgets();
        initListeners();

        errorView = findView(ResourceUtil.getId(Strings.decode("")));
        errorView.setVisibility(View.GONE);

        iconView = findView(ResourceUtil.getId(Strings.decode("")));
        ViewBinder.setIconResource(iconView, ResourceUtil.getDrawableId(Strings.decode("")));
        iconView.setVisibility(View.GONE);
        findView(ResourceUtil.getId(Strings.decode(""))).setOnClickListener(this);
        findView(ResourceUtil.getId(Strings.decode(""))).setOnClickListener(this);
    }

    class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (isPageLoading()) {
                return;
            }
            if (isErrorPage(view)) {
                showErrorPage();
            } else {
                view.requestFocus();
                getProgressHelper().hide();
                if (CheckUtils.isNull((Object) getPageTitle())) {
                    setPageTitle(view.getTitle());
                    TextView textView = (TextView) findView(ResourceUtil.getId(Strings.decode("")));
                    if (textView != null) {
                        textView.setText(getPageTitle());
                    }
                }
                if (CheckUtils.isNotNull(view)) {
                    if (view instanceof WebViewWithProgress) {
                        WebViewWithProgress webView = (WebViewWithProgress) view;
                        webView.refresh();
                    }
                }
                getWebView().loadUserUrl();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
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
            boolean shouldIntercept = shouldInterceptUrl(getWebView(), url);
            if (shouldIntercept) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (failingUrl.equals(getWebView().getCurrentUrl())) {
                view.loadUrl(Strings.decode(""));
                showErrorPage();
            }
        }
    }
}
