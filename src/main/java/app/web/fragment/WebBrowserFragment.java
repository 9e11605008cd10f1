/*
 * Hosts a WebViewWithProgress page inside an auth fragment, loading the URL taken from its
 * arguments and routing navigation, load errors and title updates through its own WebViewClient
 * and WebChromeClient. initLoadingViews must run before any load, since it finds the web view and
 * load-state view, installs PageWebViewClient and builds the UrlActionHandler that takes over URL
 * interception. The loadStopped flag is shared between the URL hooks and onPageFinished to decide
 * whether a finished page updates the load state. A file pick flow runs from a confirm dialog
 * through activity results 0 and 2 to an AuthRequest or MessageRequest upload, with pendingUrl
 * choosing the branch and the callbacks either reloading the page or loading a URL built from the
 * upload result.
 */
package app.web.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syrenor.android.utils.app.ApolloApplication;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.view.loadWait.LoadWaitView;
import com.zenranor.android.sdk.view.web.WebViewCallback;
import com.zenranor.android.sdk.view.web.WebViewWithProgress;

import java.io.File;

import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.android.main.util.ImageLoader;
import app.sdk.android.main.util.FileUtil;
import app.sdk.android.main.util.ViewBinder;
import sdk.base.core.utils.NetworkUtil;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import app.net.request.AsyncCallbackHandler;
import app.payment.IntentUtils;
import sdk.game.platform.core.manager.feature.presenter.AuthRequest;
import sdk.game.platform.core.manager.feature.presenter.MessageRequest;
import app.database.helper.UserInfoStore;
import app.platform.sdk.core.manager.web.UrlActionHandler;
import app.ui.dialog.BottomDialog;
import app.ui.dialog.DialogBuilder;
import app.common.event.EventType;

public class WebBrowserFragment extends AuthBaseFragment implements MessageRequest.MessageListener,
        AuthRequest.AuthListener, UrlActionHandler.Listener,
        WebViewCallback {
    /**
     * Title shown in the title view; set from arguments or setPageTitle, filled from the loaded
     * page in onPageFinished only while still null, and replaced whenever the chrome client
     * receives a usable title.
     */
    private String pageTitle;
    /**
     * Read from arguments in onCreate and loaded signed by loadPageUrl; stays null when the
     * argument key is absent.
     */
    protected String pageUrl;
    /**
     * Assigned in initLoadingViews and set to null by destroyWebView; the methods that call into
     * it without a null check need it initialised and not yet destroyed.
     */
    protected WebViewWithProgress webView;
    /**
     * Created lazily by showConfirmDialog and reused for every later call.
     */
    private BottomDialog bottomDialog;
    /**
     * Absolute path of the image file created by openCameraIntent, read back when request code 2
     * returns; distinct from the local of the same name in onActivityResult.
     */
    private String photoPath;
    /**
     * Loading state holder
     */
    protected LoadWaitView loadWaitView;
    /**
     * Set when page loading has been stopped; reset on every intercepted url load.
     * While it is set, onPageFinished does not update the load state.
     */
    private boolean loadStopped;

    /**
     * Hook returning the resource name of the LoadWaitView; initLoadingViews resolves it with
     * ResourceUtil.getIdType5, and subclasses can override it like the other two id hooks.
     */
    protected String getLoadViewId() {
        return Strings.decode("");
    }

    protected String getWebViewId() {
        return Strings.decode("");
    }

    protected String getTitleViewId() {
        return Strings.decode("");
    }

    /**
     * Non-empty after onValueReceived and cleared by onRefreshRequested; it selects which upload
     * runs after a file is picked and how onMessage continues afterwards.
     */
    private String pendingUrl = "";
    /**
     * Built in initLoadingViews and cleared in onDestroy; while it is null shouldInterceptUrl
     * falls back to its own prefix checks.
     */
    private UrlActionHandler urlActionHandler;

    @Override
    public void onValueReceived(String url) {
        // Stores the value before the dialog opens, so the later result handling sees a non-empty
        // pendingUrl and takes the AuthRequest branch.
        pendingUrl = url;
        showConfirmDialog(Strings.decode(""));
    }

    /**
     * Detaches the view from its parent and clears both clients before destroy so no further
     * callbacks reach this fragment; because the field is then nulled, the second call from
     * onDestroy after onDestroyView returns at the null check.
     */
    private void destroyWebView() {
        try {
            if (ValueUtil.isNull(webView)) {
                return;
            }
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * Upload result callback: hides loading and shows the message, then either loads a URL built
     * around pendingUrl or, with no pendingUrl, saves uploadUrl as the user's face url and reloads
     * the signed page URL.
     */
    @Override
    public void onMessage(String uploadUrl, String message) {
        hideLoading();

        showToast(message);

        if (!TextUtils.isEmpty(pendingUrl)) {
            // With pendingUrl P and uploadUrl U the result is a decoded piece, P, a second decoded
            // piece, U and a third decoded piece, concatenated in that order.
            String url = Strings.decode("") + pendingUrl + Strings.decode("") + uploadUrl + Strings.decode("");
            webView.loadUrl(url);
        } else {
            UserInfoStore.getInstance().setFaceUrl(uploadUrl);

            loadPageUrl();
        }
    }

    protected void loadPageUrl() {
        webView.loadSignedUrl(pageUrl);
    }

    /**
     * Request number 7 is handled here by hiding the loading indicator and showing a string
     * resource looked up by name; every other number goes to the base fragment.
     */
    @Override
    public void onRequestEvent(int apiNo, String message, EventType messageType,
                              Object... attrs) {
        if (apiNo == 7) {
            hideLoading();

            showToast(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
        } else {
            super.onRequestEvent(apiNo, message, messageType, attrs);
        }
    }

    /**
     * Same split as onRequestEvent: a failure of request 7 ends the loading state with a resource
     * message, any other failure goes to the base class.
     */
    @Override
    public void onRequestFailed(int apiNo, String message, String messageText) {
        if (apiNo == 7) {
            hideLoading();

            showToast(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]));
        } else {
            super.onRequestFailed(apiNo, message, messageText);
        }
    }
    /**
     * Decides whether a finished page counts as failed: false while the fragment has no activity,
     * true for a null view, for a title equal to any entry of
     * SessionConstants.TitleBlacklist.titles, or for a current URL equal to a fixed decoded
     * string. For example a page whose title exactly matches a blacklist entry is treated as an
     * error even though it loaded, while a null or empty title skips the title check.
     */
    protected boolean isErrorPage(final WebView webView) {
        if (ValueUtil.isNull(activity)) {
            return false;
        }

        if (ValueUtil.isNull(webView)) {
            return true;
        }

        final String title = webView.getTitle();
        if (!TextUtils.isEmpty(title)) {
            for (String t : SessionConstants.TitleBlacklist.titles) {
                if (title.equals(t)) {
                    return true;
                }
            }
        }

        if (Strings.decode("").equals(webView.getUrl())) {
            return true;
        }

        return false;
    }

    /**
     * During loading url, go through the url handler first
     *
     * @param webView the web view that triggered the callback
     * @param url     the url that has been loaded
     * @return TRUE if this url load is blocked
     */
    protected boolean shouldInterceptUrl(final WebViewWithProgress webView, final String url) {
        // reset load stopped status
        loadStopped = false;

        // Once initLoadingViews has created the handler its decision is final and the prefix
        // checks below are not reached.
        if (urlActionHandler != null) {
            return urlActionHandler.shouldOverrideUrl(this, webView, url);
        }
        // Fallback: a URL starting with either decoded prefix is let through to the web view
        // (false), and one equal to a fixed decoded string is also fired as an intent URI with
        // launch failures ignored; any other URL, including null or empty, is blocked (true).
        if (!TextUtils.isEmpty(url) && (url.startsWith(Strings.decode(""))
                || url.startsWith(Strings.decode("")))) {
            if (Strings.decode("").equals(url)) {
                try {
                    IntentUtils.startIntentUri(getContext(), url);
                } catch (Exception ignored) {
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Hook consulted by the UrlActionHandler built in initLoadingViews; returning true there skips
     * the handler's own loadUrl, and the base version never claims a URL.
     */
    protected boolean shouldHandleUrl(final String url) {
        return false;
    }

    /**
     * Passes the new URL with this fragment to ViewBinder.bindActionButton; the next two callbacks
     * likewise forward their values to ViewBinder.
     */
    @Override
    public void onUrlCallback(String newUrl) {
        ViewBinder.bindActionButton(this, newUrl);
    }

    /**
     * Calls the base class first, then passes the result on to the URL action handler if it still
     * exists, which it does not after onDestroy.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        if (urlActionHandler != null) {
            urlActionHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResultCallback(String messageId, int resultCode, String resultMessage) {
        ViewBinder.bindTextButton(this, messageId, resultCode, resultMessage);
    }

    @Override
    public void onTaskCallback(String messageId, String action) {
        ViewBinder.bindImageButton(this, messageId, action);
    }

    /**
     * Clears pendingUrl before showing the dialog, so a file picked from this flow is uploaded
     * through fetchUrl and MessageRequest rather than AuthRequest.
     */
    @Override
    public void onRefreshRequested() {
        pendingUrl = "";
        showConfirmDialog(Strings.decode(""));
    }

    /**
     * Shows the generic load error while a network is connected and the network error otherwise,
     * so the message follows connectivity at the moment of failure.
     */
    private void updateLoadState() {
        if (NetworkUtil.isNetworkConnected(AppContext.getContext())) {
            loadWaitView.showLoadError();
        } else {
            loadWaitView.showNetworkError();
        }
    }

    /**
     * Calls a no-argument method named by a decoded string on the web view through reflection; a
     * null view returns early and any lookup or invocation failure is swallowed, so pausing never
     * throws.
     */
    private void pauseWebView() {
        if (ValueUtil.isNull(webView)) {
            return;
        }

        try {
            webView.getClass()
                    .getMethod(Strings.decode(""))
                    .invoke(webView, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds an intent with FileUtil.createFileIntent and starts it with request code 0, which
     * onActivityResult handles; a null intent does nothing and failures are only printed.
     */
    private void openExternalIntent(String something) {
        try {
            Intent intent = FileUtil.createFileIntent(something);
            if (intent != null) {
                startActivityForResult(intent, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The dialog and its confirm callback are created only on the first call, so the action passed
     * then is the one every later confirm opens; a dialog already showing is not shown again.
     */
    private void showConfirmDialog(String action) {
        if (bottomDialog == null) {
            bottomDialog = new BottomDialog(activity);
            bottomDialog.setCallback(new BottomDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    openExternalIntent(action);
                }
            });
        }
        if (!bottomDialog.isShowing()) {
            bottomDialog.show();
        }
    }

    /**
     * Runs from onCreate; each field is assigned only when its decoded key is present, so a
     * missing key keeps the current value, which is null on first creation.
     */
    private void readArguments() {
        Bundle arguments = getArguments();

        if (ValueUtil.isNotNull(arguments)) {
            if (arguments.containsKey(Strings.decode(""))) {
                pageTitle = arguments.getString(Strings.decode(""));
            }

            if (arguments.containsKey(Strings.decode(""))) {
                pageUrl = arguments.getString(Strings.decode(""));
            }
        }
    }

    /**
     * Mirror of pauseWebView, invoking another decoded method name reflectively from onResume.
     */
    private void resumeWebView() {
        if (ValueUtil.isNull(webView)) {
            return;
        }

        try {
            webView.getClass()
                    .getMethod(Strings.decode(""))
                    .invoke(webView, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * May return null until a title comes from arguments, setPageTitle or the loaded page.
     */
    @Override
    public String getDefaultText() {
        return pageTitle;
    }

    @Override
    public void onToggleHandled() {
        reloadPage();
    }

    /**
     * Reloads through loadUserUrl rather than the signed load of loadPageUrl; needs an initialised
     * web view.
     */
    public void reloadPage() {
        webView.loadUserUrl();
    }

    /**
     * Makes both clients' onPageFinished skip the load state update until the next intercepted URL
     * or clearLoadState resets the flag.
     */
    @Override
    public void onStopLoading() {
        loadStopped = true;
    }

    @Override
    public void onResultReceived() {
        loadPageUrl();
    }

    /**
     * WebViewClient with the same handling as PageWebViewClient, except that onPageFinished looks
     * up the title view without first checking that getTitleViewId is non-empty.
     */
    class LoadStateWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (!loadStopped) {
                // An error page switches to the connectivity-based error state; a real page gets
                // focus, reveals the content, fills a missing title and completes the progress
                // bar.
                if (isErrorPage(view)) {
                    updateLoadState();
                } else {
                    view.requestFocus();
                    loadWaitView.showContent();
                    if (ValueUtil.isNull(pageTitle)){
                        pageTitle = view.getTitle();
                        TextView titleView = findView(ResourceUtil.getIdType5(getTitleViewId()));
                        if (titleView != null) {
                            titleView.setText(pageTitle);
                        }
                    }
                    if (ValueUtil.isNotNull(view)){
                        if (view instanceof WebViewWithProgress){
                            ((WebViewWithProgress)view).finishProgress();
                        }
                    }
                }
            }
        }

        /**
         * Reacts only when the failing request's URL equals the current URL of the fragment's web
         * view field, so failures of other requests on the page are ignored; the frame is then
         * replaced with a fixed decoded URL and the error view shown.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);

            final Uri uri = request.getUrl();
            if (uri != null) {
                final String url = uri.toString();
                if (ValueUtil.isNotEmpty(url) && url.equals(webView.getCurrentUrl())) {
                    view.loadUrl(Strings.decode(""));
                    updateLoadState();
                }
            }
        }

        /**
         * Only status 404 and 500 for the current URL lead to the error page; any other HTTP
         * error, for example 403, leaves the page as it is.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

            final int statusCode = errorResponse.getStatusCode();

            if ((404 == statusCode) || (500 == statusCode)) {
                final Uri uri = request.getUrl();

                if (uri != null) {
                    final String url = uri.toString();

                    if (ValueUtil.isNotEmpty(url) && url.equals(webView.getCurrentUrl())) {
                        view.loadUrl(Strings.decode(""));
                        updateLoadState();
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

        /**
         * Both overloads route the URL through shouldInterceptUrl with the fragment's web view
         * field rather than the view argument; true blocks the navigation, otherwise the default
         * decision applies.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            final String currentUrl = request.getUrl().toString();
            // Intercept the url if needed
            if (shouldInterceptUrl(webView, currentUrl)) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Intercept the url if needed
            if (shouldInterceptUrl(webView, url)) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Older callback form: same current-URL check as the request-based onReceivedError, using
         * failingUrl directly.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            if (ValueUtil.isNotEmpty(failingUrl) && failingUrl.equals(webView.getCurrentUrl())) {
                view.loadUrl(Strings.decode(""));
                updateLoadState();
            }
        }
    }

    /**
     * The client that initLoadingViews installs on the web view.
     */
    class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (!loadStopped) {

                if (isErrorPage(view)) {
                    updateLoadState();
                } else {
                    view.requestFocus();
                    loadWaitView.showContent();
                    // A title from arguments or the chrome client is kept; only a null title is
                    // replaced by the page title, and the view is updated only when a title view
                    // id is configured.
                    if (ValueUtil.isNull(pageTitle)) {
                        pageTitle = view.getTitle();
                        if (ValueUtil.isNotEmpty(getTitleViewId())) {
                            TextView titleView = findView(ResourceUtil.getIdType5(getTitleViewId()));
                            if (titleView != null) {
                                titleView.setText(pageTitle);
                            }
                        }
                    }

                    if (ValueUtil.isNotNull(view)) {
                        if (view instanceof WebViewWithProgress) {
                            ((WebViewWithProgress) view).finishProgress();
                        }
                    }
                }
            }
        }

        /**
         * Same handling as LoadStateWebViewClient: only a failure of the current URL swaps in the
         * fixed decoded URL and shows the error state.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);

            final Uri uri = request.getUrl();
            if (uri != null) {
                final String url = uri.toString();
                if (ValueUtil.isNotEmpty(url) && url.equals(webView.getCurrentUrl())) {
                    view.loadUrl(Strings.decode(""));
                    updateLoadState();
                }
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

            final int statusCode = errorResponse.getStatusCode();

            // For example a 404 on an image whose URL differs from the current URL changes
            // nothing; a 500 on the page URL itself shows the error state.
            if ((404 == statusCode) || (500 == statusCode)) {
                final Uri uri = request.getUrl();
                if (uri != null) {
                    final String url = uri.toString();

                    if (ValueUtil.isNotEmpty(url) && url.equals(webView.getCurrentUrl())) {
                        view.loadUrl(Strings.decode(""));
                        updateLoadState();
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

        /**
         * True from shouldInterceptUrl blocks the navigation; calling it also resets loadStopped,
         * so the next onPageFinished updates the load state again.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            final String currentUrl = request.getUrl().toString();

            // Intercept the url if needed
            if (shouldInterceptUrl(webView, currentUrl)) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (shouldInterceptUrl(webView, url)) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Older error callback, matched on failingUrl against the current URL as in the
         * request-based variant.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            if (ValueUtil.isNotEmpty(failingUrl) && failingUrl.equals(webView.getCurrentUrl())) {
                view.loadUrl(Strings.decode(""));
                updateLoadState();
            }
        }
    }

    /**
     * Must run after the layout exists and before any page load, since it assigns webView and
     * loadWaitView from the id hooks; calling it again looks the views up anew and replaces the
     * clients and the URL action handler.
     */
    public void initLoadingViews() {

        loadWaitView = findView(ResourceUtil.getIdType5(getLoadViewId()));

        // Setup page web view
        webView = findView(ResourceUtil.getIdType5(getWebViewId()));
        // Any received title that is non-empty and not equal to a fixed decoded string replaces
        // pageTitle, overriding one from arguments, and the title view is refreshed when its id
        // hook is non-empty.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (ValueUtil.isNotEmpty(title) && !Strings.decode("").equals(title)) {
                    pageTitle = title;
                    // The stored value is the view's own current title, which overwrites the
                    // callback argument assigned just before.
                    pageTitle = view.getTitle();
                    if (ValueUtil.isNotEmpty(getTitleViewId())) {

                        TextView titleView = findView(ResourceUtil.getIdType5(getTitleViewId()));
                        if (titleView != null) {
                            titleView.setText(pageTitle);
                        }
                    }
                }

            }

        });
        webView.setWebViewClient(new PageWebViewClient());
        // Registers this fragment with the view as its WebViewCallback handler.
        webView.setWebViewHandler(this);

        // New URL actions handler
        (urlActionHandler = new UrlActionHandler() {
            @Override
            public void loadUrl(AuthBaseFragment fragment, String url) {
                if (!shouldHandleUrl(url)) {
                    super.loadUrl(fragment, url);
                }
            }

            @Override
            public boolean handleViewVisibility(AuthBaseFragment fragment,
                                                final UrlQuerySanitizer parser) {
                hideTitleBar();
                return true;
            }

            @Override
            public boolean handleToggle(UrlQuerySanitizer parser) {
                return true;
            }

        }).setListener(this);
    }

    /**
     * Only RESULT_OK continues; code 0 comes from the intent started in openExternalIntent, code 2
     * from the one started in openCameraIntent, and any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                if (ValueUtil.isNull(data)) {
                    return;
                }
                final Uri userSelectedImagePath = data.getData();
                // Local path, separate from the photoPath field that case 2 reads.
                String photoPath = FileUtil.getPathFromUri(AppContext.getContext(),
                        userSelectedImagePath);
                // With a pendingUrl the picked file is uploaded with AuthRequest, and only if a
                // path resolved; without one the image goes through openCameraIntent, using a file
                // URI when a path resolved and the original URI otherwise.
                if (!TextUtils.isEmpty(pendingUrl)) {
                    if (ValueUtil.isNotEmpty(photoPath)) {
                        this.showLoading();
                        AsyncCallbackHandler<String, AuthRequest.AuthListener> request = new AuthRequest(photoPath);
                        // This fragment receives the AuthRequest result; onRequestEvent and
                        // onRequestFailed hide the loading shown just above for request 7.
                        request.setCallback(this);
                        request.execute(this);
                    }
                } else {
                    if (ValueUtil.isEmpty(photoPath)) {
                        openCameraIntent(userSelectedImagePath);
                    } else {
                        File file = new File(photoPath);
                        openCameraIntent(Uri.fromFile(file));
                    }
                }
                break;
            case 2:
                // Reads the file path stored by openCameraIntent just before it started the
                // request-2 intent.
                fetchUrl(this.photoPath);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();

    }

    /**
     * Releases the web view before the base teardown, then unhooks and drops the URL action
     * handler so it keeps no reference to this fragment.
     */
    @Override
    public void onDestroy() {
        destroyWebView();
        super.onDestroy();
        if (urlActionHandler != null) {
            urlActionHandler.setListener(null);
            urlActionHandler = null;
        }
    }

    @Override
    public void onDestroyView() {
        destroyWebView();
        super.onDestroyView();
    }

    /**
     * Pauses the web view before the base pause and resumes it after the base resume, so it runs
     * only while the fragment is resumed.
     */
    @Override
    public void onPause() {
        pauseWebView();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeWebView();
    }

    /**
     * Fallback confirmation when no output file could be prepared: it uses the stored activity or
     * getActivity and shows nothing if neither exists, the activity is finishing or the fragment
     * is not added. Confirming resolves a path from fileUri and uploads it via fetchUrl; the
     * negative button just closes.
     */
    private void showImageChooser(final Uri fileUri) {
        Activity targetActivity = this.activity;
        if (targetActivity == null) {
            targetActivity = getActivity();
        }
        if ((targetActivity == null) || targetActivity.isFinishing()) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        new DialogBuilder(targetActivity).build()
                .setMessage(Strings.decode(""))
                .setTitle(Strings.decode(""))
                .setNegativeButton(Strings.decode(""), null)
                .setPositiveButtonAndDismiss(Strings.decode(""),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String photoPath = FileUtil.getPathFromUri(
                                        AppContext.getContext(), fileUri);
                                fetchUrl(photoPath);
                            }
                        })
                .show();
    }

    /**
     * Starts a MessageRequest upload with this fragment as callback only when pendingUrl is empty
     * and the path is non-empty; otherwise nothing happens, for example after a URI lookup that
     * returned no path.
     */
    private void fetchUrl(String photoPath) {
        if (ValueUtil.isEmpty(pendingUrl) && ValueUtil.isNotEmpty(photoPath)) {
            this.showLoading();
            AsyncCallbackHandler<String, MessageRequest.MessageListener> request = new MessageRequest(photoPath);
            request.setCallback(this);
            request.execute(this);
        }
    }

    /**
     * Creates an output image file, builds an intent for fileUri from a decoded action, type and
     * extras, and starts it with request code 2 after saving the file's absolute path in photoPath
     * for onActivityResult. A null file or any exception falls back to showImageChooser with the
     * same URI.
     */
    private void openCameraIntent(Uri fileUri) {
        Intent cameraIntent;

        try {
            // Create the File where the photo should go
            File imageFile = ImageLoader.createImageFile(ApolloApplication.getAppContext());

            if (imageFile != null) {
                cameraIntent = new Intent(Strings.decode(""));
                cameraIntent.setDataAndType(fileUri, Strings.decode(""));
                cameraIntent.putExtra(Strings.decode(""), Strings.decode(""));
                cameraIntent.putExtra(Strings.decode(""), 1);
                cameraIntent.putExtra(Strings.decode(""), 1);
                cameraIntent.putExtra(Strings.decode(""), 200);
                cameraIntent.putExtra(Strings.decode(""), 200);
                cameraIntent.putExtra(Strings.decode(""), true);
                photoPath = imageFile.getAbsolutePath();
                Uri fileUri1 = Uri.fromFile(imageFile);
                // From API 24 the intent also carries read and write grant flags and the file URI
                // as ClipData, so the grants apply to that URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    cameraIntent.setClipData(ClipData.newRawUri(Strings.decode(""), Uri.fromFile(imageFile)));
                }
                cameraIntent.putExtra(Strings.decode(""), fileUri1);
                cameraIntent.putExtra(Strings.decode(""), Bitmap.CompressFormat.JPEG.toString());
                cameraIntent.putExtra(Strings.decode(""), true);
                cameraIntent.putExtra(Strings.decode(""), false);
                startActivityForResult(cameraIntent, 2);
            } else {
                showImageChooser(fileUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showImageChooser(fileUri);
        }
    }

    public WebViewWithProgress getWebView() {
        return webView;
    }

    public void setPageTitle(String title) {
        pageTitle = title;
    }

    /**
     * Whether page loading has been stopped (onPageFinished then leaves the load state alone).
     */
    protected boolean isPageLoading() {
        return loadStopped;
    }

    /**
     * Shows the same connectivity-based error state the web view clients use.
     */
    protected void showErrorPage() {
        updateLoadState();
    }

    /**
     * Reset the load stopped status.
     */
    protected void clearLoadState() {
        loadStopped = false;
    }

    protected LoadWaitView getProgressHelper() {
        return loadWaitView;
    }

    /**
     * Upload the picked file as the avatar.
     */
    void sendFilePath(String filePath) {
        // Ignored by fetchUrl while pendingUrl is set or the path is empty.
        fetchUrl(filePath);
    }

    /**
     * The upload dialog was confirmed: pick the file.
     */
    void onPageReady() {
        // Starts the file intent with request code 0; onActivityResult then picks the upload
        // branch from the current pendingUrl.
        openExternalIntent(Strings.decode(""));
    }

    /**
     * Both setup entry points only run initLoadingViews; calling both builds a second handler and
     * new clients.
     */
    public void initWebTitleBar() {
        initLoadingViews();
    }

    /**
     * Both load entry points perform the signed load of pageUrl through loadPageUrl.
     */
    public void loadPage() {
        loadPageUrl();
    }

    /**
     * Returns pageUrl as read from the arguments, null when the key was absent.
     */
    protected String getInitialUrl() {
        return pageUrl;
    }

    public void initContentView() {
        initLoadingViews();
    }

    public void loadData() {
        loadPageUrl();
    }
}
