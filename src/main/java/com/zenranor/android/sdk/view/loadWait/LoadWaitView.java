/*
 * Builds the empty, error and loading child views of a state container from inflated layouts and
 * registers them through the setEmptyView, setErrorView and setLoadingView setters. setMessages
 * first rebuilds all three views through initStateViews and only then writes the supplied texts
 * into the new empty and error views. A tap on the empty or error view checks connectivity: with
 * no network a toast is shown, otherwise the listener stored by setRetryListener is called. That
 * listener is read at tap time, so it may be set before or after the views exist. The loading
 * view's progress bar is kept so setLoadingDrawable can swap its animation later.
 */
package com.zenranor.android.sdk.view.loadWait;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import sdk.base.core.utils.NetworkUtil;
import sdk.base.core.utils.ResourceUtil;
import app.sdk.main.Strings;
import app.sdk.core.SdkManager2;

public class LoadWaitView extends BaseLoadWaitView {


    /**
     * Found inside the loading view; null until initStateViews has run, which is why
     * setLoadingDrawable checks it.
     */
    private ProgressBar progressBar;
    /**
     * May stay null, in which case a tap made while connected does nothing.
     */
    private OnClickListener retryListener;

    public LoadWaitView(Context context) {
        super(context);
    }

    public LoadWaitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public LoadWaitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }





    /**
     * 设置加载相关状态提示信息
     * @param errorMessage 错误提示语
     * @param emptyMessage 无数据提示语
     * @param style 风格样式：2为背景图（无图时为黑色背景），3为透明，其他为白色背景
     */
    protected void setMessages(String errorMessage, String emptyMessage, int style) {
        // Inflation comes first so the text lookups below reach the new views; each call replaces
        // all three views, so backgrounds or texts applied after an earlier call are lost.
        initStateViews(style);
        // The two texts are handled in separate try blocks so a failed lookup or cast for the
        // empty text does not stop the error text from being set.
        try {
            // A null or empty message leaves the layout's own text in place.
            if (!TextUtils.isEmpty(emptyMessage)) {
                View emptyView = getEmptyView();
                if (emptyView != null) {
                    TextView textView = (TextView) emptyView.findViewById(ResourceUtil.getViewId(Strings.decode("")));
                    if (textView != null) {
                        textView.setText(emptyMessage);
                    }
                }
            }
        } catch (Exception e) {
        } // 防崩捕获包裹
        try {
            if (!TextUtils.isEmpty(errorMessage)) {
                View errorView = getErrorView();
                if (errorView != null) {
                    TextView textView = (TextView) errorView.findViewById(ResourceUtil.getViewId(Strings.decode("")));
                    textView.setText(errorMessage);
                }
            }
        } catch (Exception e) {
        } // 防崩捕获包裹
    }

    /**
     * Inflates three layouts with attachToRoot false, so nothing is added to this view here; the
     * views go to the base class through its setters and then get a background picked by style.
     */
    private void initStateViews(int style) {
        LayoutInflater inflater;
        int layoutRes;
        View emptyView;

        // 添加点击事件，加入无网络检查
        inflater = LayoutInflater.from(getContext());
        layoutRes = ResourceUtil.getLayoutId(Strings.decode(""));
        int bgId = 0;
        emptyView = inflater.inflate(layoutRes, this, false);
        if (emptyView != null) {
            // Both click handlers behave the same way, and both read retryListener when tapped
            // rather than when they are created.
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtil.isNetworkConnected(getContext())) {
                        SdkManager2.getInstance().showToast(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]), 1);
                    } else {
                        if (retryListener != null) {
                            retryListener.onClick(v);
                        }
                    }
                }
            });
            setEmptyView(emptyView);
        }
        View errorView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(Strings.decode("")), this, false);
        if (errorView != null) {
            errorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtil.isNetworkConnected(getContext())) {
                        SdkManager2.getInstance().showToast(ResourceUtil.getStringByName(Strings.decode(""), new Object[0]), 1);
                    } else {
                        if (retryListener != null) {
                            retryListener.onClick(v);
                        }
                    }
                }
            });
            setErrorView(errorView);
        }
        View loadingView;
        // The loading view gets no click handler, so taps while loading never trigger a retry.
        loadingView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(Strings.decode("")), this, false);
        progressBar = (ProgressBar) loadingView.findViewById(ResourceUtil.getViewId(Strings.decode("")));
        setLoadingView(loadingView);

        // 根据style设置背景
        if (style == 3) {
            // 透明背景
            emptyView.setBackgroundColor(Color.TRANSPARENT);
            errorView.setBackgroundColor(Color.TRANSPARENT);
            loadingView.setBackgroundColor(Color.TRANSPARENT);
        } else if (style == 2) {
            // 背景图，找不到图片资源时为黑色背景
            try {
                // If the lookup throws, bgId stays 0 and the black fallback below is used.
                bgId = ResourceUtil.getDrawableId(Strings.decode(""));
            } catch (Exception e) {
            }
            // Only a positive id is treated as a found drawable.
            if (bgId > 0) {
                emptyView.setBackgroundResource(bgId);
                errorView.setBackgroundResource(bgId);
                loadingView.setBackgroundResource(bgId);
            } else {
                emptyView.setBackgroundColor(Color.BLACK);
                errorView.setBackgroundColor(Color.BLACK);
                loadingView.setBackgroundColor(Color.BLACK);
            }
        } else {
            // 默认白色背景
            emptyView.setBackgroundColor(Color.WHITE);
            errorView.setBackgroundColor(Color.WHITE);
            loadingView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Replaces whatever background initStateViews chose; views not yet created are skipped, so
     * calling this before setMessages changes nothing.
     */
    public void setInViewBackgroundColor(int color) {
        View emptyView = getEmptyView();
        View errorView = getErrorView();
        View loadingView = getLoadingView();
        if (emptyView != null) {
            emptyView.setBackgroundColor(color);
        }
        if (errorView != null) {
            errorView.setBackgroundColor(color);
        }
        if (loadingView != null) {
            loadingView.setBackgroundColor(color);
        }
    }

    /**
     * Same as setInViewBackgroundColor, but applies a drawable resource id to each existing view.
     */
    public void setInViewBackgroundResource(int resId) {
        View emptyView = getEmptyView();
        View errorView = getErrorView();
        View loadingView = getLoadingView();
        if (emptyView != null) {
            emptyView.setBackgroundResource(resId);
        }
        if (errorView != null) {
            errorView.setBackgroundResource(resId);
        }
        if (loadingView != null) {
            loadingView.setBackgroundResource(resId);
        }
    }

    public void setRetryListener(OnClickListener listener) {
        retryListener = listener;
    }

    /**
     * These three overrides only delegate to the base class.
     */
    @Override
    public View getEmptyView() {
        return super.getEmptyView();
    }

    @Override
    public View getErrorView() {
        return super.getErrorView();
    }

    @Override
    public View getLoadingView() {
        return super.getLoadingView();
    }

    /**
     * Has an effect only after initStateViews has created the progress bar; exceptions from
     * setting the drawable are swallowed.
     */
    public void setLoadingDrawable(Drawable drawable) {
        try{
            if(progressBar != null) {
                progressBar.setIndeterminateDrawable(drawable);
            }
        }catch(Exception e){
        }
    }
}
