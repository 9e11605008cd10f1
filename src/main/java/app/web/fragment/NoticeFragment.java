/*
 * Shows the active notices from the notice database one at a time in the inherited web page. When
 * none are left, it closes and asks the SDK to retry login. onCreate fills a queue with the active
 * notices. onViewCreated binds the views and loads the first notice. The next button pops the next
 * notice, records that it was shown and loads its URL. Each load resets the wait view and applies
 * a light or dark theme read from a query parameter of the page URL. While resumed, it listens for
 * a local broadcast that closes the page. For some stored SDK codes it also resizes its root view
 * when the visible height changes.
 */
package app.web.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.zenranor.android.sdk.entity.Notice;
import com.zenranor.android.sdk.view.loadWait.BaseLoadWaitView;
import com.zenranor.android.sdk.view.loadWait.LoadWaitView;
import com.zenranor.android.sdk.view.web.WebViewCallback;
import com.zenranor.android.sdk.view.web.WebViewWithProgress;

import java.util.ArrayList;
import java.util.List;

import sdk.base.core.utils.Logger;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import sdk.base.core.utils.SystemInfo;
import app.sdk.android.main.util.ViewBinder;
import app.sdk.core.SdkManager2;
import app.database.helper.NoticeDbHelper;
import app.platform.sdk.core.manager.web.UrlActionHandler;
import sdk.game.platform.core.manager.feature.presenter.AuthRequest;
import sdk.game.platform.core.manager.feature.presenter.MessageRequest;

public class NoticeFragment extends WebBrowserFragment implements ViewTreeObserver.OnGlobalLayoutListener, MessageRequest.MessageListener, AuthRequest.AuthListener, UrlActionHandler.Listener, WebViewCallback {
    /**
     * This queue holds the notices still to show. showNextNotice takes them from the front, and
     * readArguments refills it from the database.
     */
    private final List<Notice> notices = new ArrayList<>();
    private TextView titleView;
    private View nextButton;
    private View iconView;
    private View contentBackground;
    /**
     * Closes the page when the broadcast's action equals the package name plus a fixed suffix. It
     * is registered in onResume and unregistered in onPause and onDestroy.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (SdkManager2.getInstance().getPackageName().concat(Strings.decode("")).equals(action)) {
                closeFragment();
            }
        }
    };
    /**
     * The last visible height seen by onGlobalLayout. A value of 0 means no height has been
     * recorded yet.
     */
    private int lastContentHeight;

    private void setupViews() {
        // Resets the base load state and looks up the wait view and web view before bindViews
        // reads the rest of the layout.
        clearLoadState();
        initLoadingViews();
        loadWaitView = (LoadWaitView) findView(ResourceUtil.getViewId(Strings.decode("")));
        webView = (WebViewWithProgress) findView(ResourceUtil.getViewId(Strings.decode("")));
        bindViews();
        // bindViews has already assigned nextButton, so this second lookup runs only if that
        // lookup found nothing.
        if (nextButton == null) {
            nextButton = findView(ResourceUtil.getViewId(Strings.decode("")));
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNextNotice();
                }
            });
        }
    }

    private void bindViews() {
        iconView = findView(ResourceUtil.getViewId(Strings.decode("")));
        nextButton = findView(ResourceUtil.getViewId(Strings.decode("")));
        ViewBinder.setIconResource(nextButton, ResourceUtil.getIconId(Strings.decode("")));
        // The icon starts hidden and the next button starts visible. applyTheme later sets the
        // icon image for the chosen theme.
        iconView.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findView(ResourceUtil.getViewId(Strings.decode("")));
        contentBackground = findView(ResourceUtil.getViewId(Strings.decode("")));
    }

    private void showNextNotice() {
        // An empty queue closes the page and restarts login. The next button reaches this branch
        // after the last notice has been shown.
        if (notices == null || notices.isEmpty()) {
            closeFragment();
            SdkManager2.getInstance().retryLogin();
            return;
        }
        // remove(0) takes the notice off the queue before it is checked, so a skipped entry is
        // gone for good. For example, a queue of [null, A] drops null, recurses and loads A.
        Notice notice =  notices.remove(0);
        if (notice == null) {
            showNextNotice();
        } else {
            String noticeId = notice.getID();
            String url = notice.getUrl();
            // A notice without an id or without a URL is skipped by recursion, just like a null
            // entry. Each call therefore takes at least one entry off the queue.
            if (ValueUtil.hasText(noticeId) && ValueUtil.hasText(url)) {
                // The show is recorded with the notice's show count and end timestamp before its
                // URL becomes pageUrl and is loaded.
                NoticeDbHelper.getInstance().recordShow(noticeId, notice.getShowCount(), notice.getEndTimeStamp());
                pageUrl = url;
                loadPageUrl();
            } else {
                showNextNotice();
            }
        }
    }

    /**
     * Removes this fragment as a global layout listener. Any exception is printed and ignored.
     */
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

    private void registerLayoutListener() {
        // The layout listener is added only when the stored SDK code is 0 or 6. For any other
        // code, the root view keeps its own size.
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

    // Light colours when the page URL carries the matching query parameter, dark otherwise
    private void applyTheme() {
        // Dark is the default. A blank URL, a missing parameter or a different value all leave
        // isLightMode false. The value comparison ignores case.
        boolean isLightMode = false;
        if (ValueUtil.hasText(pageUrl)) {
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
            // Without this setting, the sanitizer drops parameters that were not registered with
            // it, and hasParameter would find nothing.
            sanitizer.setAllowUnregisteredParamaters(true);
            sanitizer.parseUrl(pageUrl);
            boolean hasKey = sanitizer.hasParameter(Strings.decode(""));
            if (hasKey) {
                String value = sanitizer.getValue(Strings.decode(""));
                String expected = Strings.decode("");
                isLightMode = expected.equalsIgnoreCase(value);
            }
        }
        if (isLightMode) {
            int iconResource = ResourceUtil.getIconId(Strings.decode(""));
            // A lookup result of 0 means no such icon resource exists, so the icon is left as it
            // was.
            if (iconResource > 0 && iconView != null) {
                ViewBinder.setIconResource(iconView, iconResource);
            }
            if (titleView != null) {
                titleView.setTextColor(Color.BLACK);
            }
            if (contentBackground != null) {
                contentBackground.setBackgroundResource(android.R.color.white);
            }
            // The alpha byte 0xD8 (216 of 255) makes the white about 85% opaque over the page
            // while it loads. The dark branch uses the same alpha with black.
            loadWaitView.setBackgroundColor(0xD8FFFFFF);
        } else {
            int iconResource = ResourceUtil.getIconId(Strings.decode(""));
            if (iconResource > 0 && iconView != null) {
                ViewBinder.setIconResource(iconView, iconResource);
            }
            if (titleView != null) {
                titleView.setTextColor(Color.WHITE);
            }
            if (contentBackground != null) {
                contentBackground.setBackgroundResource(android.R.color.black);
            }
            loadWaitView.setBackgroundColor(0xD8000000);
        }
    }

    /**
     * Back presses are consumed, so the system back key does not close the notice page.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    private void readArguments() {
        // With no active notices, the page closes and restarts login right away in onCreate.
        // Otherwise the list's entries replace the queue.
        List<Notice> noticeList = NoticeDbHelper.getInstance().getActiveNotices();
        if (noticeList == null || noticeList.isEmpty()) {
            closeFragment();
            SdkManager2.getInstance().retryLogin();
        } else {
            this.notices.clear();
            this.notices.addAll(noticeList);
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // After the base retry, the current pageUrl is loaded again. This also resets the wait
        // view and applies the theme again.
        loadPageUrl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        int layoutId = ResourceUtil.getLayoutId(Strings.decode(""));
        return inflater.inflate(layoutId, parent, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered here as well as in onPause. LocalBroadcastManager ignores a
        // receiver that is not registered, so the second call does nothing.
        if (ValueUtil.isNotNull(refreshReceiver)) {
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onGlobalLayout() {
        Logger.getInstance().debug(new Object[]{Strings.decode("")});
        try {
            if (this.isAdded()) {
                View contentView = getView();
                if (contentView != null) {
                    // The visible height of the root view is compared with the last recorded
                    // height.
                    int contentHeight = SystemInfo.getVisibleHeight(contentView);
                    Logger.getInstance().debug(new Object[]{Strings.decode("") + lastContentHeight
                            + Strings.decode("") + contentHeight});
                    // The first positive height is only remembered. Each later change sets the
                    // root's layout height to the new visible height and requests a layout. For
                    // example, a sequence of 1800, then 1000, then 1800 records 1800, pins the
                    // view to 1000, then pins it back to 1800.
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
        // Hiding removes the layout listener and showing adds it back. This is the same pair of
        // calls that onPause and onResume use.
        if (hidden) {
            unregisterLayoutListener();
        } else {
            registerLayoutListener();
        }
    }

    @Override
    public void onPause() {
        try {
            if (refreshReceiver != null) {
                LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(refreshReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterLayoutListener();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            IntentFilter refreshFilter = new IntentFilter(SdkManager2.getInstance().getPackageName()
                    .concat(Strings.decode("")));
            // Registered on every resume, and paired with the unregister in onPause. Registration
            // errors are swallowed.
            LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(refreshReceiver, refreshFilter);
        } catch (Exception e) {

        }
        registerLayoutListener();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        // This first load uses whatever pageUrl is set at this point. showNextNotice then takes
        // the first queued notice and loads its URL.
        loadPageUrl();
        // with no notice the page has closed and gone on with the login in onCreate
        if (!notices.isEmpty()) {
            showNextNotice();
        }
    }

    @Override
    protected void loadPageUrl() {
        BaseLoadWaitView loadWaitView = this.loadWaitView;
        if (loadWaitView != null) {
            // The wait view's state is reset before every load. The theme is applied after the
            // base load starts because applyTheme reads the pageUrl just set.
            loadWaitView.setState(4);
        }
        super.loadPageUrl();
        applyTheme();
    }
}
