/*
 * Hosts a web page in a fragment. It reads a title, URL and back-button flag from the arguments,
 * themes the header from a URL query parameter, and loads the URL with the web view's signed load
 * once the view exists. The nested page client decides when a finished page counts as an error,
 * and sends link taps to a URL action handler. A picked file goes through a bottom dialog, the
 * activity result, a crop-style camera intent and a background request; pendingUrl chooses which
 * request runs and what gets loaded afterwards. A local broadcast reloads the page, or marks a
 * reload as pending while no web view exists.
 */
package sdk.core.lib.app.ui.fragment.web;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syrenor.android.utils.app.ApolloApplication;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.view.loadWait.BaseLoadWaitView;
import com.zenranor.android.sdk.view.web.WebViewCallback;
import com.zenranor.android.sdk.view.web.WebViewWithProgress;

import java.io.File;
import java.lang.reflect.Method;

import app.exit.base.TimedCallbackBase;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.Logger;
import sdk.base.core.utils.NetworkUtil;
import sdk.base.core.utils.ResourceUtil;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.core.SdkManager2;
import sdk.game.platform.core.manager.feature.presenter.MessageRequest;
import sdk.game.platform.core.manager.feature.presenter.AuthRequest;
import app.database.helper.UserInfoStore;
import app.platform.sdk.core.manager.web.UrlActionHandler;
import app.ui.dialog.BottomDialog;
import app.ui.dialog.DialogBuilder;
import app.web.fragment.AuthBaseFragment;
import app.sdk.android.main.util.FileUtil;
import app.sdk.android.main.util.ImageLoader;
import sdk.base.core.utils.SystemInfo;
import app.sdk.android.main.util.ViewBinder;
import app.common.event.EventType;

public class WebFragment extends AuthBaseFragment implements ViewTreeObserver.OnGlobalLayoutListener, MessageRequest.MessageListener, AuthRequest.AuthListener, UrlActionHandler.Listener, WebViewCallback {

    /**
     * The action is the package name reported by SdkManager2 plus a decoded suffix, computed once
     * when the class is first loaded; the receiver filter and the check in ReloadReceiver both use
     * it.
     */
    public static final String reloadAction = SdkManager2.getInstance().getPackageName() + Strings.decode("");

    private String title;
    private String url;
    private BaseLoadWaitView loadWaitView;
    private ImageButton backButton;
    private TextView titleView;
    private View backgroundView;
    private boolean showBack;
    private WebViewWithProgress webView;
    private UrlActionHandler navigationHandler;
    private BottomDialog bottomDialog;
    /**
     * Last visible height recorded by onGlobalLayout; zero means no height has been recorded yet.
     */
    private int lastHeight;
    /**
     * Set by onStopLoading and cleared on every URL override; while it is true, onPageFinished
     * does nothing.
     */
    private boolean loadStopped;
    /**
     * Absolute path of the image file created in launchCamera; it is uploaded when request code 2
     * returns.
     */
    private String cameraFilePath;
    private ReloadReceiver reloadReceiver = new ReloadReceiver();
    /**
     * Empty selects the face path (MessageRequest, then a signed reload). Non-empty, as set by
     * onValueReceived, selects the AuthRequest path for picked files and is built into the URL
     * loaded in onMessage.
     */
    private String pendingUrl = "";
    /**
     * Set when a reload broadcast arrives while there is no web view; applied and cleared in
     * onHiddenChanged.
     */
    private boolean reloadPending;

    /**
     * Read arguments passed to this fragment
     */
    private void readArguments() {
        // Cleared before reading, so a new argument read never carries over a queued reload.
        reloadPending = false;
        Bundle args = getArguments();
        // With no arguments, title and url stay null and showBack stays false, which hides the
        // back button and the web view in initViews.
        if (ValueUtil.isNotNull(args)) {
            title = args.getString(Strings.decode(""));
            url = args.getString(Strings.decode(""));
            showBack = args.getBoolean(Strings.decode(""), false);
            args.getInt(Strings.decode(""));
        }
    }

    /**
     * Destroy web view
     */
    private void destroyWebView() {
        // Both onDestroyView and onDestroy call this, so the second call returns here because the
        // field is already null.
        if (ValueUtil.isEmpty(webView)) {
            return;
        }
        // The view is detached and both clients are dropped before destroy(). The field is then
        // nulled so the reload receiver and the pause and resume helpers see the view as gone.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (null != parent) {
            parent.removeView(webView);
        }
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;
    }

    /**
     * Upload file
     */
    private void uploadFile(String file) {
        // Only the face path uploads, and only for a non-empty path; in any other case nothing
        // happens and no loading indicator is shown.
        if (ValueUtil.isEmpty(pendingUrl)) {
            if (ValueUtil.isNotEmpty(file)) {
                showLoading();
                // The request reports back through onMessage on success and through
                // onRequestFailed or onRequestEvent on failure; each of these hides the loading
                // indicator.
                TimedCallbackBase<String, MessageRequest.MessageListener> task = new MessageRequest(file);
                task.setListener(this);
                task.execute(this);
            }
        }
    }

    /**
     * Pause web view
     */
    private void pauseWebView() {
        if (ValueUtil.isEmpty(webView)) {
            return;
        }
        try {
            // Looks up a public no-argument method by a decoded name through reflection and calls
            // it. Any lookup or invocation exception is swallowed, so the web view simply stays
            // unpaused.
            Method pause = webView.getClass().getMethod(Strings.decode(""));
            pause.invoke(webView, (Object[]) null);
        } catch (Exception ignore) {
        }
    }

    /**
     * Apply theme
     */
    private void applyTheme() {
        // The dark theme is the default. The light theme applies only when the url has the decoded
        // query parameter and its value equals a decoded string, ignoring case; a url with no
        // query keeps a white title on black.
        boolean lightTheme = false;
        if (ValueUtil.isNotEmpty(url)) {
            UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer();
            // Without this, the sanitizer would drop parameters it was not told about, and
            // hasParameter would never find the theme parameter.
            urlQuerySanitizer.setAllowUnregisteredParamaters(true);
            urlQuerySanitizer.parseUrl(url);
            if (urlQuerySanitizer.hasParameter(Strings.decode(""))) {
                String value = urlQuerySanitizer.getValue(Strings.decode(""));
                lightTheme = Strings.decode("").equalsIgnoreCase(value);
            }
        }
        if (lightTheme) {
            int backIcon = ResourceUtil.getDrawableId(Strings.decode(""));
            // A drawable id of zero or less means the name did not resolve, so the existing icon
            // stays.
            if (backIcon > 0 && null != backButton) {
                backButton.setImageResource(backIcon);
            }
            if (null != titleView) {
                titleView.setTextColor(Color.BLACK);
            }
            if (null != backgroundView) {
                backgroundView.setBackgroundResource(android.R.color.white);
            }
            // The alpha byte 0xd8 (216 of 255) leaves the wait overlay about 85 percent opaque.
            // loadWaitView is used without a null check, so initViews must have found it.
            loadWaitView.setBackgroundColor(0xd8ffffff);
        } else {
            int backIcon = ResourceUtil.getDrawableId(Strings.decode(""));
            if (backIcon > 0 && null != backButton) {
                backButton.setImageResource(backIcon);
            }
            if (null != titleView) {
                titleView.setTextColor(Color.WHITE);
            }
            if (null != backgroundView) {
                backgroundView.setBackgroundResource(android.R.color.black);
            }
            loadWaitView.setBackgroundColor(0xd8000000);
        }
    }

    /**
     * Load URL
     */
    private void loadUrl() {
        // Every load of the configured url uses the signed load: on view creation, after a face
        // upload and from onResultReceived.
        webView.loadSignedUrl(url);
    }

    @Override
    public void onMessage(String faceUrl, String message) {
        hideLoading();
        showToast(message);
        if (ValueUtil.isNotEmpty(pendingUrl)) {
            String url = Strings.decode("") + pendingUrl + Strings.decode("") + faceUrl + Strings.decode("");
            webView.loadUrl(url);
        } else {
            UserInfoStore.getInstance().setFaceUrl(faceUrl);
            loadUrl();
        }
    }

    // Find views, apply the theme and set up the web view
    private void initViews() {
        // Views are found by resource names resolved at run time. They must all exist before
        // applyTheme runs, and backButton and webView are used below without null checks.
        loadWaitView = (BaseLoadWaitView) findView(ResourceUtil.getViewId(Strings.decode("")));
        backButton = (ImageButton) findView(ResourceUtil.getViewId(Strings.decode("")));
        titleView = (TextView) findView(ResourceUtil.getViewId(Strings.decode("")));
        backgroundView = findView(ResourceUtil.getViewId(Strings.decode("")));
        webView = (WebViewWithProgress) findView(ResourceUtil.getViewId(Strings.decode("")));
        applyTheme();
        if (showBack) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        // An empty url hides the web view, but onViewCreated still calls loadUrl afterwards.
        if (ValueUtil.isNotEmpty(url)) {
            webView.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.GONE);
        }
        WebViewClient client = new PageClient();
        webView.setWebViewClient(client);
        webView.setWebViewHandler(this);
        // Ignores empty titles and one decoded value. An accepted title is then replaced by
        // view.getTitle(), which is what the header and getDefaultText show.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (ValueUtil.isNotEmpty(title) && !title.equals(Strings.decode(""))) {
                    WebFragment.this.title = title;
                    WebFragment.this.title = view.getTitle();
                    if (null != titleView) {
                        titleView.setText(WebFragment.this.title);
                    }
                }
            }
        });
        // A new handler is made for each created view; onDestroy detaches its listener and drops
        // it, which sends shouldOverrideLoad to its fallback rule.
        navigationHandler = new UrlActionHandler();
        navigationHandler.setListener(this);
    }

    /**
     * Remove layout listener
     */
    private void removeLayoutListener() {
        // Exceptions are swallowed, so a missing view or observer never stops onPause or a hide.
        try {
            View content = getView();
            if (null != content) {
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * No back flag is stored, so readArguments reads showBack as false.
     */
    public static WebFragment newInstance(String title, String url) {
        Bundle args = new Bundle();
        args.putString(Strings.decode(""), title);
        args.putString(Strings.decode(""), url);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resume web view
     */
    private void resumeWebView() {
        // Mirror of pauseWebView: a reflective call by a decoded name, with every failure ignored.
        if (ValueUtil.isEmpty(webView)) {
            return;
        }
        try {
            Method resume = webView.getClass().getMethod(Strings.decode(""));
            resume.invoke(webView, (Object[]) null);
        } catch (Exception ignore) {
        }
    }

    /**
     * Ask the user to upload the picked file as it is
     */
    private void showUploadDialog(final Uri uri) {
        // Prefers the base class activity field and falls back to getActivity(). No dialog is
        // shown if there is no activity, it is finishing, or the fragment is not added.
        Activity activity = this.activity;
        if (null == activity) {
            activity = getActivity();
        }
        if (null == activity || activity.isFinishing() || !isAdded()) {
            return;
        }
        new DialogBuilder(activity).build()
                .setMessage(Strings.decode(""))
                .setTitle(Strings.decode(""))
                .setNegativeButton(Strings.decode(""), null)
                .setPositiveButtonAndDismiss(Strings.decode(""), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmed file goes to uploadFile, so it is uploaded only when
                        // pendingUrl is empty.
                        String uploadFile = FileUtil.getPathFromUri(AppContext.getContext(), uri);
                        uploadFile(uploadFile);
                    }
                })
                .show();
    }

    /**
     * Show the option dialog, picking with the given type on confirm
     */
    private void showOptionDialog(final String type) {
        // The dialog and its confirm callback are built once, on first use. The type captured then
        // is used for every later confirm, whatever type later calls pass.
        if (null == bottomDialog) {
            bottomDialog = new BottomDialog(activity);
            bottomDialog.setCallback(new BottomDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    openPicker(type);
                }
            });
        }
        bottomDialog.show();
    }

    /**
     * Start the picker for the given type
     */
    private void openPicker(String type) {
        // Request code 0 is handled in onActivityResult. A null intent from FileUtil starts
        // nothing, and start failures are printed and swallowed.
        try {
            Intent intent = FileUtil.createFileIntent(type);
            if (null != intent) {
                startActivityForResult(intent, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Register layout listener
     */
    private void registerLayoutListener() {
        // The listener is added only when the stored code is 0 or 6; for any other code,
        // onGlobalLayout never resizes the content.
        int mode = SdkManager2.getInstance().getStoredCode();
        if (mode == 0 || mode == 6) {
            try {
                View content = getView();
                if (null != content) {
                    content.getViewTreeObserver().addOnGlobalLayoutListener(this);
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Update loading state when loading finish or occur a error
     */
    private void updateLoadingState() {
        // Called only for error outcomes: the error view when the network is connected, the
        // no-network view otherwise; the wait view is never hidden here.
        if (NetworkUtil.isConnected(AppContext.getContext())) {
            loadWaitView.showError();
        } else {
            loadWaitView.showNoNetwork();
        }
    }

    @Override
    public void onStopLoading() {
        // Makes onPageFinished ignore finished pages until handleUrlOverride clears the flag on
        // the next navigation.
        loadStopped = true;
    }

    @Override
    public void onResultReceived() {
        loadUrl();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // The base retry runs first, then the current page is reloaded rather than the signed url
        // loaded again.
        webView.reload();
    }

    @Override
    public void onRefreshRequested() {
        // Clearing pendingUrl sends the next picked file through the camera, crop and face-upload
        // path.
        pendingUrl = "";
        showOptionDialog(Strings.decode(""));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed result ends here for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                if (ValueUtil.isEmpty(intent)) {
                    return;
                }
                Uri uri = intent.getData();
                String filePath = FileUtil.getPathFromUri(AppContext.getContext(), uri);
                // With pendingUrl set, the resolved path goes to AuthRequest; an empty path starts
                // nothing.
                if (!TextUtils.isEmpty(pendingUrl)) {
                    if (ValueUtil.isNotEmpty(filePath)) {
                        showLoading();
                        TimedCallbackBase<String, AuthRequest.AuthListener> task = new AuthRequest(filePath);
                        task.setListener(this);
                        task.execute(this);
                    }
                } else {
                    // On the face path, the picked file is passed to launchCamera, as a file URI
                    // when its path resolves and as the original URI when it does not.
                    if (ValueUtil.isEmpty(filePath)) {
                        launchCamera(uri);
                    } else {
                        launchCamera(Uri.fromFile(new File(filePath)));
                    }
                }
                break;
            // Code 2 is the camera intent started in launchCamera; its output file is uploaded.
            // Other codes are ignored.
            case 2:
                uploadFile(cameraFilePath);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before any view exists, so initViews and applyTheme see the title,
        // url and flag.
        readArguments();
        // Register reloadReceiver
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(reloadReceiver, new IntentFilter(reloadAction));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(ResourceUtil.getLayoutId(Strings.decode("")), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Usually a no-op after onDestroyView, but it still covers a web view that was not
        // destroyed there.
        destroyWebView();
        if (ValueUtil.isNotNull(activity)) {
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(reloadReceiver);
        }
        if (null != navigationHandler) {
            navigationHandler.setListener(null);
            navigationHandler = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyWebView();
    }

    @Override
    public void onGlobalLayout() {
        try {
            if (!isAdded()) {
                return;
            }
            View content = getView();
            if (null == content) {
                return;
            }
            // The first positive height is only recorded. A later change sets the content height
            // to the new visible height: with 1800 recorded and 1100 measured, params.height
            // becomes 1100. requestLayout triggers another pass, which returns early because the
            // height is unchanged.
            int newHeight = SystemInfo.getVisibleHeight(content);
            if (newHeight <= 0 || lastHeight == newHeight) {
                return;
            }
            if (0 == lastHeight) {
                lastHeight = newHeight;
            } else {
                ViewGroup.LayoutParams params = content.getLayoutParams();
                if (null == params) {
                    return;
                }
                params.height = newHeight;
                content.requestLayout();
                lastHeight = newHeight;
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fragment is shown
        if (!hidden) {
            // When shown, the listener is added again and a reload queued while the web view was
            // absent is applied. Without a web view it returns with the flag still set; with an
            // empty url the flag is cleared without reloading.
            registerLayoutListener();
            if (reloadPending) {
                if (ValueUtil.isEmpty(webView)) {
                    return;
                }
                if (ValueUtil.isNotEmpty(url)) {
                    webView.reload();
                }
                reloadPending = false;
            }
        } else { // The fragment is hidden
            // A hidden fragment stops resizing its content until it is shown again.
            removeLayoutListener();
        }
    }

    /**
     * Pause action, if web view is valid try to pause web view
     */
    @Override
    public void onPause() {
        // The web view is paused before the base pause runs; the layout listener is removed after
        // it.
        pauseWebView();
        super.onPause();
        removeLayoutListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs in reverse order to onPause: the base resume first, then the web view and the
        // listener.
        resumeWebView();
        registerLayoutListener();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be found and the clients set before the first load.
        initViews();
        loadUrl();
    }

    @Override
    public void onValueReceived(String faceUrl) {
        // Stores the value so the next picked file goes to AuthRequest, and so onMessage later
        // builds the loaded URL around it.
        pendingUrl = faceUrl;
        showOptionDialog(Strings.decode(""));
    }

    /**
     * Get title
     */
    @Override
    public String getDefaultText() {
        // Returns the latest title accepted by the chrome client, or the argument title before one
        // arrives.
        return title;
    }

    @Override
    public void onToggleHandled() {
        webView.loadUserUrl();
    }

    @Override
    public void onTaskCallback(String faceUrl, String statusText) {
        ViewBinder.bindImageButton(this, faceUrl, statusText);
    }

    /**
     * Uses the same keys as newInstance plus the boolean that readArguments stores as showBack.
     */
    public static WebFragment newInstanceWithClose(String title, String url, boolean showBack) {
        Bundle args = new Bundle();
        args.putString(Strings.decode(""), title);
        args.putString(Strings.decode(""), url);
        args.putBoolean(Strings.decode(""), showBack);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onUrlCallback(String faceUrl) {
        ViewBinder.bindActionButton(this, faceUrl);
    }

    @Override
    public void onResultCallback(String iconFontCode, int colorResId, String btnText) {
        ViewBinder.bindTextButton(this, iconFontCode, colorResId, btnText);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Results go to the handler so actions it started get their answers; after onDestroy they
        // are dropped.
        if (null != navigationHandler) {
            navigationHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean shouldOverrideLoad(WebView view, String url) {
        // The handler decides while it exists. The fallback intercepts empty URLs and any URL that
        // starts with neither decoded prefix, because && binds tighter than ||; only URLs with
        // those two prefixes load in the web view.
        if (null != navigationHandler) {
            return navigationHandler.shouldOverrideUrl(this, view, url);
        } else {
            return TextUtils.isEmpty(url) || !url.startsWith(Strings.decode(""))
                    && !url.startsWith(Strings.decode(""));
        }
    }

    private boolean handleUrlOverride(WebView view, String url) {
        // Every navigation clears loadStopped, even one the handler intercepts, so the next
        // finished page is handled again.
        loadStopped = false;
        return shouldOverrideLoad(view, url);
    }

    private void launchCamera(Uri uri) {
        try {
            // If no image file can be created, or any step throws, the user is asked whether to
            // upload the picked file as it is.
            File imageFile = ImageLoader.createImageFile(ApolloApplication.getAppContext());
            if (null != imageFile) {
                Intent cameraIntent = new Intent(Strings.decode(""));
                cameraIntent.setDataAndType(uri, Strings.decode(""));
                cameraIntent.putExtra(Strings.decode(""), Strings.decode(""));
                cameraIntent.putExtra(Strings.decode(""), 1);
                cameraIntent.putExtra(Strings.decode(""), 1);
                cameraIntent.putExtra(Strings.decode(""), 200);
                cameraIntent.putExtra(Strings.decode(""), 200);
                cameraIntent.putExtra(Strings.decode(""), true);
                // The path is stored before the intent starts so that result code 2 can upload the
                // file.
                cameraFilePath = imageFile.getAbsolutePath();
                Uri cutImageUri = Uri.fromFile(imageFile);

                // On API 24 and above, read and write URI grants and a ClipData for the output
                // file are added; below that, only the output extra is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                    cameraIntent.addFlags(takeFlags);
                    cameraIntent.setClipData(ClipData.newRawUri(Strings.decode(""), Uri.fromFile(imageFile)));
                }
                cameraIntent.putExtra(Strings.decode(""), cutImageUri);
                cameraIntent.putExtra(Strings.decode(""), Bitmap.CompressFormat.JPEG.toString());
                cameraIntent.putExtra(Strings.decode(""), true);
                cameraIntent.putExtra(Strings.decode(""), false);
                startActivityForResult(cameraIntent, 2);
            } else {
                showUploadDialog(uri);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            showUploadDialog(uri);
        }
    }

    class PageClient extends WebViewClient {

        /**
         * if is error page return true
         */
        private boolean isErrorPage(WebView view) {
            // Without an activity, a page never counts as an error. A null view counts as an
            // error, as does a blacklisted page title or a current URL equal to one decoded value.
            if (ValueUtil.isEmpty(activity)) {
                return false;
            }
            if (ValueUtil.isEmpty(view)) {
                return true;
            }
            String title = view.getTitle();
            if (!TextUtils.isEmpty(title)) {
                String[] excludeTitles = SessionConstants.TitleBlacklist.titles;
                for (String excludeTitle : excludeTitles) {
                    if (title.equals(excludeTitle)) {
                        return true;
                    }
                }
            }
            String loading = view.getUrl();
            if (Strings.decode("").equals(loading)) {
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String faceUrl) {
            super.onPageFinished(view, faceUrl);
            // A stop requested through onStopLoading suppresses all handling of finished pages.
            if (loadStopped) {
                return;
            }
            boolean excludeTitle = false;
            // Checks the fragment's title field against the blacklist, then the page itself
            // through isErrorPage; either match shows the error or no-network state.
            if (!TextUtils.isEmpty(title)) {
                String[] interceptedTitles = SessionConstants.TitleBlacklist.titles;
                for (String interceptedTitle : interceptedTitles) {
                    if (title.equals(interceptedTitle)) {
                        excludeTitle = true;
                        break;
                    }
                }
            }
            if (excludeTitle || isErrorPage(view)) {
                updateLoadingState();
            } else {
                // On success, the web view takes focus and the wait overlay is hidden before the
                // progress view's own post-load steps run.
                view.requestFocus();
                loadWaitView.hide();
                boolean isWebView = view instanceof WebViewWithProgress;
                if (isWebView) {
                    ((WebViewWithProgress) view).loadUserUrl();
                }
                if (!ValueUtil.isNotNull(view)) {
                    return;
                }
                if (isWebView) {
                    ((WebViewWithProgress) view).finishLoading();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String faceUrl) {
            super.onReceivedError(view, errorCode, description, faceUrl);
            // Only a failure of the current main URL triggers the replacement load; failures of
            // other resources are only logged.
            Logger.getInstance().debug(Strings.decode(""), faceUrl, Strings.decode(""), webView.getCurrentUrl());
            if (faceUrl.equals(webView.getCurrentUrl())) {
                view.loadUrl(Strings.decode(""));
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Logger.getInstance().debug(Strings.decode(""), request.getUrl(), Strings.decode(""), webView.getCurrentUrl());
            // 4xx or 5xx response for the current page
            int statusCode = errorResponse.getStatusCode();
            // Integer division groups status codes by class: 404 / 100 is 4 and 503 / 100 is 5,
            // both handled, while 302 / 100 is 3 and is ignored.
            if (statusCode / 100 == 4 || statusCode / 100 == 5) {
                if (request.getUrl().toString().equals(webView.getCurrentUrl())) {
                    view.loadUrl(Strings.decode(""));
                }
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @SuppressWarnings("deprecation")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String faceUrl) {
            return super.shouldInterceptRequest(view, faceUrl);
        }

        /**
         * Both overloads go through handleUrlOverride; returning true stops the web view from
         * loading the URL.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String faceUrl) {
            if (handleUrlOverride(view, faceUrl)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, faceUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String faceUrl = request.getUrl().toString();
            if (handleUrlOverride(view, faceUrl)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    private class ReloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and other actions are ignored. With no web view, the reload is queued
            // for onHiddenChanged instead of being lost.
            if (!ValueUtil.isNotNull(intent)) {
                return;
            }
            String action = intent.getAction();
            if (reloadAction.equals(action)) {
                if (ValueUtil.isEmpty(webView)) {
                    reloadPending = true;
                    return;
                }
                webView.reload();
            }
        }
    }

    @Override
    public void onRequestFailed(int type, String code, String message) {
        hideLoading();
        // Loading is hidden first. Type 7 shows a fixed string resource as a toast; every other
        // type goes to the base handler.
        if (type == 7) {
            showToast(ResourceUtil.getString(Strings.decode(""), new Object[0]));
        } else {
            super.onRequestFailed(type, code, message);
        }
    }

    @Override
    public void onRequestEvent(int errorType, String faceUrl, EventType type, Object... args) {
        hideLoading();
        // Mirrors onRequestFailed: error type 7 shows the fixed toast, and any other type goes to
        // the base handler.
        if (errorType == 7) {
            showToast(ResourceUtil.getString(Strings.decode(""), new Object[0]));
        } else {
            super.onRequestEvent(errorType, faceUrl, type, args);
        }
    }
}
