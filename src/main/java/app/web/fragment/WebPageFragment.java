package app.web.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.zenranor.android.sdk.view.loadWait.LoadWaitView;
import com.zenranor.android.sdk.view.web.WebViewWithProgress;

import sdk.base.core.utils.Logger;
import sdk.base.core.utils.ResourceUtil;
import app.sdk.main.Strings;
import app.sdk.main.core.common.AppCache;
import app.sdk.main.core.manager.SdkManager;

public class WebPageFragment extends WebBrowserFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    private int lastContentHeight;

    private void registerLayoutListener() {
        int status = SdkManager.getInstance().getStatus();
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
    public boolean isStandalone() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    public static WebPageFragment newInstance(String pageUrl) {
        Bundle args = new Bundle();
        args.putString(Strings.decode(""), pageUrl);
        WebPageFragment fragment = new WebPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRetry() {
        super.onRetry();
        loadPageUrl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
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
                    int contentHeight = AppCache.getVisibleHeight(contentView);
                    Logger.getInstance().debug(new Object[]{Strings.decode("") + lastContentHeight
                            + Strings.decode("") + contentHeight});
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
        if (hidden) {
            unregisterLayoutListener();
        } else {
            registerLayoutListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterLayoutListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerLayoutListener();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        loadPageUrl();
    }
}
