/*
 * Shows at most one of three child views (empty, error or loading) according to an int state, and
 * in the content state hides the whole frame so the content beneath shows. The view setters remove
 * the old child, add the new one and reapply the current state, so a loading view set during
 * loading appears at once. Every other public method funnels into setState, and the many aliases
 * map onto showContent, showLoading or showError.
 */
package com.zenranor.android.sdk.view.loadWait;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 加载等待视图：内容、无数据、出错、加载中四种状态，每次只显示其一；内容状态时整个视图隐藏。
 * Absent from the first commit: written from LoadWaitView and the pages that use it.
 */
public class BaseLoadWaitView extends FrameLayout {

    public static final int STATE_CONTENT = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_LOADING = 4;

    private View emptyView;
    private View errorView;
    private View loadingView;
    /**
     * Constructors do not apply this state, so the frame keeps its inflated visibility until a
     * view setter or setState runs.
     */
    private int state = STATE_CONTENT;

    public BaseLoadWaitView(Context context) {
        super(context);
    }

    public BaseLoadWaitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLoadWaitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View view) {
        emptyView = replace(emptyView, view);
    }

    public View getErrorView() {
        return errorView;
    }

    public void setErrorView(View view) {
        errorView = replace(errorView, view);
    }

    public View getLoadingView() {
        return loadingView;
    }

    public void setLoadingView(View view) {
        loadingView = replace(loadingView, view);
    }

    /**
     * Removes the old child before adding the new one, then reapplies the current state so the new
     * child gets the right visibility. Passing null only removes the old view, and the returned
     * view becomes the stored field.
     */
    private View replace(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            addView(view);
        }
        setState(state);
        return view;
    }

    public int getState() {
        return state;
    }

    /** Shows the view of the state and hides the others. */
    public void setState(int state) {
        this.state = state;
        show(emptyView, state == STATE_EMPTY);
        show(errorView, state == STATE_ERROR);
        show(loadingView, state == STATE_LOADING);
        // For example, STATE_LOADING leaves only the loading child visible and this frame VISIBLE,
        // while STATE_CONTENT makes the whole frame GONE. Any other int hides all three children
        // but keeps the frame visible.
        setVisibility(state == STATE_CONTENT ? GONE : VISIBLE);
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setViewState(int state) {
        setState(state);
    }

    public void showContent() {
        setState(STATE_CONTENT);
    }

    public void hide() {
        showContent();
    }

    public void hideLoading() {
        showContent();
    }

    public void finishLoading() {
        showContent();
    }

    public void dismiss() {
        showContent();
    }

    public void stopLoading() {
        showContent();
    }

    public void stopLoad() {
        showContent();
    }

    public void showLoading() {
        setState(STATE_LOADING);
    }

    public void startLoading() {
        showLoading();
    }

    public void startLoad() {
        showLoading();
    }

    public void showError() {
        setState(STATE_ERROR);
    }

    public void showLoadError() {
        showError();
    }

    public void showFailed() {
        showError();
    }

    public void showRetry() {
        showError();
    }

    public void showNetworkError() {
        showError();
    }

    public void showNoNetwork() {
        showError();
    }
}
