/*
 * Base page for the pay screens, built on the Fragmentation library's SupportFragment and acting
 * as the AsyncCallback for requests. A request start shows a small blocking loading dialog, and
 * the end, failure, error and login callbacks dismiss it. Errors reach the user as toasts through
 * SquirrelHandler. The host Activity kept from onAttach is used for finishing, hiding the keyboard
 * and posting to the UI thread. On view creation the title is filled from getTitle and the back,
 * close and retry views are wired, so subclasses change behaviour by overriding getTitle, retry
 * and the close path.
 */
package com.pelsatra.sdk.pay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.syrenor.android.utils.app.ApolloApplication;
import com.zenranor.android.sdk.constants.SdkConstants;
import com.zenranor.android.sdk.view.loadWait.LoadWaitView;
import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.app.SquirrelApplication;
import com.pelsatra.sdk.logic.SquirrelHandler;

import base.common.core.request.callback.AsyncCallback;
import net.rentarex.Logger;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.SystemInfo;
import sdk.base.core.utils.NetworkUtil;
import sdk.base.core.utils.ResourceUtil;
import app.base.error.RequestError;
import me.yokeyword.fragmentation.SupportFragment;

public class BaseFragment extends SupportFragment implements Logger, AsyncCallback {
    /**
     * Set in onAttach and never cleared here. The dialog, keyboard and finish paths each check it
     * for null first.
     */
    public Activity activity;
    /**
     * Holds at most the last dialog built. It is set to null after each dismiss, so a second
     * dismiss finds nothing to do.
     */
    private Dialog loadingDialog;

    private void initTitle() {
        // An empty title, the base default, leaves the title view untouched, but the close
        // listeners are still bound below.
        if (ValueUtil.isNotEmpty(getTitle())) {
            TextView titleView = (TextView) findView(ResourceUtil.getId(StringDecoder.decode("")));
            if (ValueUtil.isNotNull(titleView)) {
                titleView.setText(getTitle());
            }
        }
        bindCloseListeners();
    }

    public void showLoadingDialog() {
        try {
            // Dismissing first keeps only one dialog. Both steps go through runOnUiThread, which
            // runs at once on the UI thread or queues in order otherwise, so the old dialog is
            // closed before the new one is built.
            dismissLoadingDialog();
            // No dialog is shown when there is no host, the host is finishing, or the fragment is
            // detached, since there is no live window for it.
            if (activity == null || activity.isFinishing() || !isAdded()) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checked again because the activity may start finishing between posting
                        // and running.
                        if (activity != null && !activity.isFinishing()) {
                            loadingDialog = new Dialog(activity, ResourceUtil.getStyleId(StringDecoder.decode("")));
                            loadingDialog.setContentView(ResourceUtil.getLayoutId(StringDecoder.decode("")));
                            loadingDialog.setCancelable(false);
                            Window loadingWindow = loadingDialog.getWindow();
                            WindowManager.LayoutParams lp = loadingWindow.getAttributes();
                            // The window is fixed at 60 by 60, converted by SystemInfo.dp2px, and
                            // centred. Its transparent background means only the layout's content
                            // shows.
                            lp.width = SystemInfo.dp2px(ApolloApplication.getAppContext(), 60.0F);
                            lp.height = SystemInfo.dp2px(ApolloApplication.getAppContext(), 60.0F);
                            loadingWindow.setGravity(Gravity.CENTER);
                            loadingWindow.setAttributes(lp);

                            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            loadingDialog.show();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void bindRetryListener() {
        // Only a LoadWaitView can take the retry listener. A layout without one, or with another
        // view type under that id, gets no retry path.
        View loadWaitView = findView(ResourceUtil.getId(SdkConstants.ViewIds.LOAD_WAIT));
        if (loadWaitView instanceof LoadWaitView) {
            LoadWaitView waitView = (LoadWaitView) loadWaitView;
            waitView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            });
        }
    }

    /**
     * Does nothing in the base, so a retry tap is ignored unless a subclass overrides this.
     */
    public void retry() {
    }

    public String getTitle() {
        return "";
    }

    public void bindCloseListeners() {
        // Both views run the same steps: hide the keyboard, then handleClose. Either view may be
        // missing from the layout, which the null checks allow.
        View backView = findView(ResourceUtil.getId(SdkConstants.ViewIds.BACK));
        ImageButton closeButton = (ImageButton) findView(ResourceUtil.getId(SdkConstants.ViewIds.CLOSE));
        if (ValueUtil.isNotNull(backView)) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    handleClose();
                }
            });
        }
        if (ValueUtil.isNotNull(closeButton)) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    handleClose();
                }
            });
        }
    }

    public void applyIconBackground() {
        View iconView = findView(ResourceUtil.getId(StringDecoder.decode("")));
        iconView.setBackgroundResource(ResourceUtil.getDrawableId(StringDecoder.decode("")));
    }

    /**
     * Valid only while the fragment's view exists. Elsewhere getView() is null and this throws
     * NullPointerException. The result is cast to whatever type the caller assigns it to.
     */
    public <T extends View> T findView(int resId) {
        return getView().findViewById(resId);
    }

    /**
     * When opl() is null the whole activity is finished; otherwise plllo() is called instead.
     */
    public void handleClose() {
        if (ValueUtil.isNull(opl())) {
            finishActivity();
        } else {
            plllo();
        }
    }

    public void finishActivity() {
        if (ValueUtil.isNull(activity)) {
            return;
        }
        activity.finish();
    }

    public void hideKeyboard() {
        if (ValueUtil.isNotNull(activity)) {
            View currentView = activity.getCurrentFocus();
            // hideSoftInputFromWindow needs a window token, so both the focused view and its token
            // must exist. With nothing focused, nothing is hidden.
            if (ValueUtil.isNotNull(currentView)
                    && ValueUtil.isNotNull(currentView.getWindowToken())) {
                ((InputMethodManager) SquirrelApplication.getContext().getSystemService(StringDecoder.decode(""))).hideSoftInputFromWindow(activity
                        .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void showErrorIfNeeded(String error) {
        if (ValueUtil.isNotEmpty(error)) {
            showToast(error, Toast.LENGTH_SHORT);
        }
    }

    public void showToast(String message, int duration) {
        SquirrelHandler.getInstance().showToast(message, duration);
    }

    @Override
    public void onRequestStart() {
        this.showLoadingDialog();
    }

    @Override
    public void onRequestEnd(String requestTag) {
        this.dismissLoadingDialog();
    }

    @Override
    public void onRequestFailure(final int requestTag, String requestUrl, final RequestError messageObj, Object... args) {
        this.dismissLoadingDialog();
        if (!NetworkUtil.isNetworkAvailable(SquirrelApplication.getContext())) {
            showToast(ResourceUtil.getString(StringDecoder.decode(""), new Object[0]), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onRequestError(final int requestTag, String url, final String error) {
        this.dismissLoadingDialog();
        this.showErrorIfNeeded(error);
    }

    @Override
    public void onLoginRequired(final int requestTag, String requestUrl, final boolean isLogin) {
        this.dismissLoadingDialog();
        // Finishes the activity only when isLogin is true; false leaves the page open.
        if (isLogin) {
            finishActivity();
        }
    }

    @Override
    public boolean onRequestSuccess(final int requestTag, String requestUrl, final RequestError messageObj, Object... args) {
        return false;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires an Activity host; any other Context type throws ClassCastException.
        this.activity = (Activity) context;

    }

    @Override
    public void onDestroy() {
        // Dismisses directly rather than through runOnUiThread, because onDestroy already runs on
        // the UI thread.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Title and retry wiring need the inflated view, so they run here. The subclasses shown
        // call this super first, then bind their own views.
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        bindRetryListener();
    }

    @Override
    public boolean log(int types, String tag, Object... args) {
        return false;
    }

    public void dismissLoadingDialog() {
        try {
            if (null == activity || activity.isFinishing() || !isAdded()) {
                return;
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Also skipped when no dialog is showing, so a dismiss without a
                            // matching show does nothing.
                            if (null != loadingDialog && loadingDialog.isShowing() && !activity.isFinishing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean logWithError(int types, String tag, RequestError error, Object... args) {
        return false;
    }

    public void initTitleBar() {
        initTitle();
    }

    public void showMessage(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void showStatus(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    public boolean canGoBack() {
        return false;
    }

    public String getPageName() {
        return "";
    }

    public void onBackPressed() {
        handleClose();
    }

    public void closePage() {
        handleClose();
    }

    public void navigateBack() {
        handleClose();
    }

    public void onPayFinished(int status, String backParams, String message) {
    }

    // Fragmentation's start under the names the pages call it by
    public void openPage(SupportFragment fragment) {
        start(fragment);
    }

    /**
     * With withPop, the current fragment is popped as the new one starts, so going back does not
     * return to it. Otherwise the new page is pushed on top.
     */
    public void openPage(SupportFragment fragment, boolean withPop) {
        if (withPop) {
            startWithPop(fragment);
        } else {
            start(fragment);
        }
    }

    public void navigateTo(SupportFragment fragment, boolean withPop) {
        openPage(fragment, withPop);
    }
}
