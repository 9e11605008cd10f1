/*
 * A voucher picker screen. newInstance stores the voucher list as JSON text and the chosen
 * voucher's id in a shared key-value store, and onViewCreated later binds the views and reads both
 * back into a list that has a header row. Picking a usable row returns that voucher in a Bundle
 * with result 1, while the header returns result 1 with no bundle; both then close the screen. The
 * fragment also holds web page state (a progress WebView, a load-wait view, a url action handler,
 * a title and stopped and pending-reload flags), which the nested WebViewClient, the reload
 * receiver and the package's listener classes reach through static accessors.
 */
package app.countdown.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.entity.VoucherInfo;
import com.zenranor.android.sdk.view.web.WebViewWithProgress;

import java.util.ArrayList;
import java.util.List;

import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.JsonUtil;
import sdk.base.core.utils.Logger;
import sdk.base.core.utils.ResourceUtil;
import app.sdk.main.Strings;
import app.sdk.android.main.util.ViewBinder;
import app.adapters.ChannelAdapter;
import app.platform.sdk.core.manager.web.UrlActionHandler;
import app.sdk.core.SdkManager2;
import app.sdk.main.bootstrap.AppContext;
import com.zenranor.android.sdk.view.loadWait.BaseLoadWaitView;
import sdk.base.core.utils.NetworkUtil;
import sdk.core.lib.app.ui.fragment.web.WebFragment;
import app.web.fragment.AuthBaseFragment;

import org.json.JSONArray;

/**
 * One onClick serves the header row and two views found by id, told apart by view id; onItemClick
 * serves the voucher rows.
 */
public class VoucherFragment extends AuthBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Selected position -1 means no voucher row is chosen, as at start and after the header is
     * picked.
     */
    private ChannelAdapter voucherAdapter;
    /**
     * Check mark in the list header; selected means no voucher is chosen. It stays null if the
     * header layout inflates to null.
     */
    private ImageView checkIcon;


    /**
     * Looks up child views by decoded resource names, so it needs the created view. It must run
     * before loadVouchers, which fills the adapter and sets the header icon created here.
     */
    private void initViews() {
        TextView tv = (TextView) findView(ResourceUtil.getViewId(Strings.decode("")));
        if (tv != null) {
            tv.setText(Strings.decode(""));
        }
        View cb_noCoupon = findClickable(Strings.decode(""));
        cb_noCoupon.setVisibility(View.VISIBLE);
        cb_noCoupon.setOnClickListener(this);
        View exit = findView(ResourceUtil.getViewId(Strings.decode("")));
        // The exit view is hidden but still gets its icon and this fragment as click listener.
        exit.setVisibility(View.GONE);
        ViewBinder.setIconResource(exit, ResourceUtil.getIconId(Strings.decode("")));
        exit.setOnClickListener(this);
        ListView listView = (ListView) findView(ResourceUtil.getViewId(Strings.decode(""))); // 获取到列表视图
        voucherAdapter = new ChannelAdapter(getContext());
        listView.setAdapter(voucherAdapter);
        // Starts with no row selected; loadVouchers may then select the stored id.
        voucherAdapter.setSelectedPosition(-1);
        listView.setOnItemClickListener(this);
        // Inflated with the list as parent but not attached, so addHeaderView can add it; the
        // header takes list position 0 and shifts every voucher row by one, which onItemClick
        // undoes.
        View head = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(Strings.decode("")), listView, false);
        if (head != null) {
            head.setOnClickListener(this);
            checkIcon = head.findViewById(ResourceUtil.getViewId(Strings.decode("")));
            listView.addHeaderView(head);
        }
    }

    /**
     * Rebuilds VoucherInfo objects from the JSON array text stored by newInstance, skipping empty
     * or unparsable entries. The selected id falls back to 0 when none is stored, as after
     * newInstance got a null selection.
     */
    private void loadVouchers() {
        String dataSource = VoucherAdapter.getInstance().getString(Strings.decode(""));
        long selectedID = VoucherAdapter.getInstance().getLong(Strings.decode(""), 0L);
        if (ValueUtil.isNotEmpty(dataSource)) {
            try {
                // A parse failure is printed and the adapter is not filled, but the header check
                // below still runs.
                JSONArray jsonArray = new JSONArray(dataSource);
                int size = jsonArray.length();
                if (size > 0) {
                    List<VoucherInfo> models = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        // Each element is read as text, so an object element becomes its JSON text
                        // for fromJson.
                        String json = jsonArray.optString(i);
                        if (ValueUtil.isNotEmpty(json)) {
                            VoucherInfo entity = JsonUtil.fromJson(json, VoucherInfo.class);
                            if (entity != null) {
                                models.add(entity);
                            }
                        }
                    }
                    if (voucherAdapter != null) {
                        if (!models.isEmpty()) {
                            voucherAdapter.appendItems(models);
                        }
                        // The stored id is passed to the adapter even when no voucher could be
                        // parsed.
                        voucherAdapter.selectVoucher(selectedID);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Id 0 means nothing was stored, so the header is shown as checked; this only happens
            // when the stored list text is not empty.
            if (selectedID == 0 && checkIcon != null) {
                checkIcon.setSelected(true);
            }
        }
    }

    /**
     * Stores its arguments before the fragment exists, because loadVouchers reads them back later.
     * The selected id is written or removed first. Null is returned, and the stored list removed,
     * when the list is null, empty or serializes to empty text. Example: a null selection with two
     * vouchers removes the id, stores the list and returns a fragment whose header starts checked.
     */
    public static VoucherFragment newInstance(List<VoucherInfo> dataSource, VoucherInfo selectedVoucher) {
        if (selectedVoucher != null) {
            VoucherAdapter.getInstance().putLong(Strings.decode(""), selectedVoucher.getVoucherID());
        } else {
            VoucherAdapter.getInstance().remove(Strings.decode(""));
        }
        if (dataSource != null && !dataSource.isEmpty()) {
            String ds = JsonUtil.toJson(dataSource);
            if (ValueUtil.isNotEmpty(ds)) {
                VoucherAdapter.getInstance().putString(Strings.decode(""), ds);
                return new VoucherFragment();
            }
        }

        VoucherAdapter.getInstance().remove(Strings.decode(""));
        return null;
    }

    /**
     * The first id picks no voucher: it checks the header icon, clears the row selection and sets
     * result 1 with a null bundle before closing. The second id only closes, with no result set.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (ResourceUtil.getViewId(Strings.decode("")) == id) {
                if (checkIcon != null) {
                    checkIcon.setSelected(true);
                }
                if (voucherAdapter != null) {
                    voucherAdapter.setSelectedPosition(-1);
                }
                setResult(1, null);
                close();
            } else if (id == ResourceUtil.getViewId(Strings.decode(""))) {
                close();
            }
        }
    }

    /**
     * Inflates the layout named by a decoded string without attaching it; the framework adds the
     * returned view to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(Strings.decode("")), container, false);
    }

    /**
     * The header sits at list position 0, so rows map to adapter index position minus one; tapping
     * position 3 picks item 2. Rows whose canUse is false are ignored and the screen stays open. A
     * picked voucher goes back in a Bundle under a decoded key with result 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VoucherInfo item = (VoucherInfo) voucherAdapter.getItem(position - 1); // 减去头视图的位置
        if (item.canUse()) {
            voucherAdapter.setSelectedPosition(position - 1); // 减去头视图的位置
            if (checkIcon != null) {
                checkIcon.setSelected(false);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable(Strings.decode(""), item);
            setResult(1, bundle);
            close();
        }
    }

    /**
     * rootView is stored before initViews and loadVouchers run, since both look up child views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initViews();
        loadVouchers();
    }

    /**
     * Web view client that decides after each load whether to show the page or an error view,
     * replaces the page on errors for the current url, and passes link loads to the fragment's url
     * action handler.
     */
    class PageWebViewClient extends WebViewClient {
        // Treats the loaded page as an error page by its title or url
        private boolean isErrorPage(WebView view) {
            // Without a root view the page is never reported as an error, while a null WebView
            // always is.
            if (ValueUtil.isNull(VoucherFragment.this.rootView)) {
                return false;
            }
            if (ValueUtil.isNull(view)) {
                return true;
            }
            String title = view.getTitle();
            if (!TextUtils.isEmpty(title)) {
                // Exact, case-sensitive match against a shared list of error page titles.
                String[] errorTitles = SessionConstants.TitleBlacklist.titles;
                for (String errorTitle : errorTitles) {
                    if (title.equals(errorTitle)) {
                        return true;
                    }
                }
            }
            // The page also counts as an error when its url equals one decoded value.
            if (Strings.decode("").equals(view.getUrl())) {
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!VoucherFragment.isStopped(VoucherFragment.this)) {
                boolean empty = TextUtils.isEmpty(VoucherFragment.getPageTitle(VoucherFragment.this));
                boolean errorTitle = false;
                if (!empty) {
                    for (String title : SessionConstants.TitleBlacklist.titles) {
                        if (VoucherFragment.getPageTitle(VoucherFragment.this).equals(title)) {
                            errorTitle = true;
                            break;
                        }
                    }
                }
                if (!errorTitle && !isErrorPage(view)) {
                    view.requestFocus();
                    VoucherFragment.getPageState(VoucherFragment.this).showContent();
                    // Hiding progress and the completion call apply only to the progress WebView
                    // subclass; any other WebView just gets focus and the content view.
                    boolean withProgress = view instanceof WebViewWithProgress;
                    if (withProgress) {
                        ((WebViewWithProgress) view).hideProgress();
                    }
                    if (ValueUtil.isNotNull(view) && withProgress) {
                        ((WebViewWithProgress) view).onLoadComplete();
                    }
                } else {
                    VoucherFragment.showErrorPage(VoucherFragment.this);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.getInstance()
                    .log(new Object[]{Strings.decode(""), failingUrl,
                    Strings.decode(""), VoucherFragment.getWebView(VoucherFragment.this).getCurrentUrl()});
            if (failingUrl.equals(VoucherFragment.getWebView(VoucherFragment.this).getCurrentUrl())) {
                view.loadUrl(Strings.decode(""));
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            super.onReceivedHttpError(view, request, response);
            Logger.getInstance()
                    .log(Strings.decode(""),
                    request.getUrl(), Strings.decode(""),
                    VoucherFragment.getWebView(VoucherFragment.this).getCurrentUrl());
            // Client or server error on the current page
            int statusClass = response.getStatusCode() / 100;
            // Integer division gives the status class: 404 gives 4 and 503 gives 5, while 302
            // gives 3 and is ignored.
            if ((statusClass == 4 || statusClass == 5)
                    && request.getUrl().toString().equals(VoucherFragment.getWebView(VoucherFragment.this).getCurrentUrl())) {
                view.loadUrl(Strings.decode(""));
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Returning true tells the WebView the url was handled elsewhere and must not be loaded;
         * otherwise the base class decides.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (VoucherFragment.handleUrl(VoucherFragment.this, view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Request-based form of the same callback; it takes the url text from the request and
         * applies the same handleUrl check.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (VoucherFragment.handleUrl(VoucherFragment.this, view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    /**
     * On the reload action it reloads the fragment's WebView, or, when no WebView exists yet, only
     * records a pending reload.
     */
    private class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ValueUtil.isNotNull(intent)) {
                String action = intent.getAction();
                if (VoucherFragment.RELOAD_ACTION.equals(action)) {
                    if (ValueUtil.isNull(VoucherFragment.getWebView(VoucherFragment.this))) {
                        VoucherFragment.setPendingReload(VoucherFragment.this, true);
                        return;
                    }
                    VoucherFragment.getWebView(VoucherFragment.this).reload();
                }
            }
        }
    }

    /**
     * Built from the SDK package name plus a decoded suffix, so the action differs by package;
     * evaluated once when the class loads.
     */
    public static final String RELOAD_ACTION = SdkManager2.getInstance().getPackageName() + Strings.decode("");

    private View rootView;
    private WebViewWithProgress webView;
    private BaseLoadWaitView loadWaitView;
    private UrlActionHandler urlActionHandler;
    private String pageTitle;
    /**
     * While true, onPageFinished skips all work; handleUrl clears it before each link is handled.
     */
    private boolean loadStopped;
    /**
     * Set by ReloadReceiver when a reload arrives before the WebView exists.
     */
    private boolean reloadPending;

    /**
     * These static accessors let the nested client, the receiver and the package's listener
     * classes read and write the private fields.
     */
    static boolean isStopped(VoucherFragment fragment) {
        return fragment.loadStopped;
    }

    static String getPageTitle(VoucherFragment fragment) {
        return fragment.pageTitle;
    }

    static void setPageTitle(VoucherFragment fragment, String title) {
        fragment.pageTitle = title;
    }

    static BaseLoadWaitView getPageState(VoucherFragment fragment) {
        return fragment.loadWaitView;
    }

    static WebViewWithProgress getWebView(VoucherFragment fragment) {
        return fragment.webView;
    }

    static void setPendingReload(VoucherFragment fragment, boolean pending) {
        fragment.reloadPending = pending;
    }

    /**
     * Shows the error view, or the no-network view when offline.
     */
    static void showErrorPage(VoucherFragment fragment) {
        if (NetworkUtil.isNetworkConnected(AppContext.getContext())) {
            fragment.loadWaitView.showError();
        } else {
            fragment.loadWaitView.showNoNetwork();
        }
    }

    /**
     * Clears loadStopped on every call, then lets the url action handler decide; with no handler,
     * false leaves the url to the WebView.
     */
    static boolean handleUrl(VoucherFragment fragment, WebView view, String url) {
        fragment.loadStopped = false;
        if (null != fragment.urlActionHandler) {
            return fragment.urlActionHandler.shouldOverrideUrl(fragment, view, url);
        }
        return false;
    }

    /**
     * Reloads only when a WebView exists; unlike ReloadReceiver it records no pending reload.
     */
    static void refreshPage(VoucherFragment fragment) {
        if (ValueUtil.isNotNull(fragment.webView)) {
            fragment.webView.reload();
        }
    }

    /**
     * Opens the url as a new untitled page with a back button, the same way the package's click
     * listeners do.
     */
    static void openUrl(VoucherFragment fragment, String url) {
        fragment.openLink(buildLink("", url, true));
    }

    /**
     * A web page for the url, with a back button when showBack is set.
     */
    static WebFragment buildLink(String title, String url, boolean showBack) {
        return WebFragment.newInstanceWithClose(title, url, showBack);
    }

    /**
     * Every link page opened in this package goes through here to startFragment.
     */
    void openLink(AuthBaseFragment page) {
        startFragment(page);
    }
}
