/*
 * Shared base for the auth pages. When the view is created, it fills the title text, binds the
 * back actions, registers with PermissionHelper and hooks the load-wait retry. The host Activity
 * is captured in onAttach and cleared in onDestroy. showLoading and hideLoading post to the UI
 * thread, share the single loadingDialog field, and return early once the activity is gone or
 * finishing. Loader callbacks arrive through onFailure, onEvent, onFlag and onError and are
 * forwarded to the onRequest methods that subclasses override. Most of the remaining public
 * methods are aliases that forward to handleBack, finishActivity, showShortToast, hideLoading,
 * initViews or the library's start and pop calls.
 */
package app.web.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.syrenor.android.utils.app.ApolloApplication;
import com.zenranor.android.sdk.view.loadWait.LoadWaitView;

import java.util.List;

import app.common.event.EventType;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.core.SdkManager2;
import app.ui.dialog.DialogBuilder;
import app.sdk.android.main.util.ViewBinder;
import app.util.base.permission.callback.PermissionCallbacks;
import app.dialog.rationale.PermissionHelper;
import sdk.base.core.utils.SystemInfo;
import sdk.base.core.utils.NetworkUtil;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import me.yokeyword.fragmentation.SupportFragment;
import app.base.error.RequestError;

/**
 * Base fragment for auth screens.
 *
 * <p>Provides shared behaviors:</p>
 * <ul>
 *     <li>Unified back/close binding.</li>
 *     <li>Loading dialog and toast control.</li>
 *     <li>Permission callback dispatching from host Activity.</li>
 * </ul>
 */
public class AuthBaseFragment extends SupportFragment implements PermissionCallbacks, PermissionHelper.RequestCallback, PermissionHelper.RationaleListener {
    public static final String TAG = AuthBaseFragment.class.getSimpleName();

    /**
     * Set by showLoading and cleared by hideLoading and onDestroy; having one field means only one
     * loading dialog is tracked at a time.
     */
    private Dialog loadingDialog;
    /**
     * Built on the first permanent denial and then reused, so later denials do not create another
     * dialog.
     */
    private DialogBuilder dialogBuilder;

    /**
     * Set in onAttach and cleared in onDestroy; the methods that use it check it for null first.
     */
    public Activity activity;

    /**
     * Initialize default views and bind common click actions.
     */
    private void initViews() {
        // Show the page's default text when the subclass supplies one.
        if (ValueUtil.hasText(getDefaultText())) {
            // getDefaultText is called twice, once for the test and once for the text, so an
            // override should return the same value both times.
            TextView textView = findView(ResourceUtil.getIdByName(Strings.decode("")));
            if (ValueUtil.isNotNull(textView)) {
                textView.setText(getDefaultText());
            }
        }
        // bindClicks can be overridden, and a subclass version replaces the back bindings below.
        bindClicks();
    }

    /**
     * Bind the back actions: hide the keyboard, then go back.
     */
    public void bindClicks() {
        // The title view and the icon view, when found, each hide the keyboard and then go back
        // through handleBack.
        View title = findView(ResourceUtil.getIdByName(Strings.decode("")));
        View imageView = findView(ResourceUtil.getIdByName(Strings.decode("")));
        if (ValueUtil.isNotNull(title)) {
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    handleBack();
                }
            });
        }
        if (imageView != null) {
            ViewBinder.setIconResource(imageView, ResourceUtil.getDrawableIdByName(Strings.decode("")));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    handleBack();
                }
            });
        }
    }

    /**
     * Show centered loading dialog on UI thread.
     */
    public void showLoading() {
        // Any exception, whether on this thread or in the posted Runnable, is swallowed, so a
        // failed dialog leaves the page running without a spinner.
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (!isAdded()) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checked again because the activity can start finishing between the post
                        // and the run.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        // A dialog that is already showing is kept, so repeated calls do not stack
                        // dialogs.
                        if (loadingDialog != null && loadingDialog.isShowing() && !activity.isFinishing()) {
                            return;
                        }
                        loadingDialog = new Dialog(activity, ResourceUtil.getStyleByName(Strings.decode("")));
                        loadingDialog.setContentView(ResourceUtil.getLayoutByName(Strings.decode("")));
                        // Not cancelable, so the back key cannot close it; only hideLoading or
                        // onDestroy dismiss it.
                        loadingDialog.setCancelable(false);

                        Window dialogWindow = loadingDialog.getWindow();
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        // Keep loading indicator visually compact and centered.
                        lp.width = SystemInfo.dpToPx(ApolloApplication.getAppContext(), 60.0F);
                        lp.height = SystemInfo.dpToPx(ApolloApplication.getAppContext(), 60.0F);
                        dialogWindow.setGravity(Gravity.CENTER);
                        dialogWindow.setAttributes(lp);
                        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        loadingDialog.show();
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Bind retry callback to custom load-wait view.
     */
    public void bindRetry() {
        View view = findView(ResourceUtil.getIdByName(Strings.decode("")));
        // Only a LoadWaitView gets the retry listener; any other view under that id is left alone.
        if (view instanceof LoadWaitView) {
            ((LoadWaitView) view).setRetryListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    onRetry();
                }
            });
        }
    }

    /**
     * Empty by default; subclasses put reloading here, and it is reached from the retry view or
     * from retry().
     */
    public void onRetry() {
    }

    /**
     * Override in child fragments when they need custom default text.
     */
    public String getDefaultText() {
        // Follows getTitle, then getTitleText, then getPageTitle; unless one of them is overridden
        // the result is empty, and initViews then leaves the title text untouched.
        return getTitle();
    }

    /**
     * Apply the background drawable to the container view.
     */
    public void applyBackground() {
        View view = findView(ResourceUtil.getIdByName(Strings.decode("")));
        if (view != null) {
            view.setBackgroundResource(ResourceUtil.getDrawableIdByName(Strings.decode("")));
        }
    }

    public <T extends View> T findView(int id) {
        View rootView = getView();
        // Returns null before the view exists, after it is destroyed, and for ids of zero or less,
        // so callers must check for null.
        if (rootView == null || id <= 0) {
            return null;
        }
        try {
            // T is erased here, so a view of another class fails with ClassCastException where the
            // caller assigns it, outside this try.
            return rootView.findViewById(id);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Finish the host activity if it is still attached.
     */
    public void finishActivity() {
        // Does nothing before onAttach and after onDestroy, because activity is null then.
        if (ValueUtil.isNull(activity)) {
            return;
        }
        activity.finish();
    }

    /**
     * Hide soft keyboard proactively before handling back/close actions.
     */
    public void hideKeyboard() {
        if (ValueUtil.isNotNull(activity)) {
            View view = activity.getCurrentFocus();
            // Acts only when a view has focus and is attached to a window, since hiding the
            // keyboard needs its window token.
            if (ValueUtil.isNotNull(view) && ValueUtil.isNotNull(view.getWindowToken())) {
                InputMethodManager inputMethodManager = (InputMethodManager) AppContext.getContext().getSystemService(Strings.decode(""));
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public <T extends View> T findViewByName(String name) {
        View rootView = getView();
        if (rootView != null) {
            try {
                if (ValueUtil.hasText(name)) {
                    int id = ResourceUtil.getIdByName(name);
                    // Empty names, names that resolve to zero or less, and lookup errors all give
                    // null.
                    if (id > 0) {
                        return rootView.findViewById(id);
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 139 is the request code of the settings intent in onPermissionsDenied; coming back from
        // that screen shows a toast whatever the resultCode.
        if (requestCode == 139) {
            showShortToast(ResourceUtil.getStringByName(Strings.decode("")));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public void onDestroy() {
        // Dismisses directly without runOnUiThread, because lifecycle callbacks already run on the
        // main thread.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (activity != null) {
            // Once activity is null, showLoading, hideLoading, hideKeyboard and finishActivity
            // return without acting.
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This fragment is passed as the receiver of the dispatched permission result.
        PermissionHelper.dispatchResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again on every resume, as well as in onViewCreated.
        PermissionHelper.register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title and back bindings run first, then permission registration, then the retry
        // hook; a subclass that calls super first runs after all three.
        initViews();
        PermissionHelper.register(this);
        bindRetry();
    }

    public void showLongToast(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    /**
     * Dismiss loading dialog on UI thread.
     */
    public void hideLoading() {
        try {
            // Same guards as showLoading; if the activity is already gone, the dialog is left for
            // onDestroy to dismiss.
            if (activity != null && !activity.isFinishing() && isAdded()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing() && !activity.isFinishing()) {
                                loadingDialog.dismiss();
                                // Clearing the field lets the next showLoading build a new dialog.
                                loadingDialog = null;
                            }
                        }catch (Exception e){}
                    }
                });

            }
        }catch (Exception e){

        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onRationaleStart() {
        // The dialog stays up until a request callback or onCancel calls hideLoading.
        showLoading();
    }

    public void handleBack() {
        // When opl() returns null the host activity is finished; otherwise plllo() is called.
        if (ValueUtil.isNull(opl())) {
            finishActivity();
            return;
        }
        plllo();
    }

    public void showShortToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showToast(String msg, int flag) {
        // Every toast helper ends here, and flag is a Toast length constant.
        SdkManager2.getInstance().showToast(msg, flag);
    }

    @Override
    public void onRequestFailed(int requestCode, String message, String code) {
        // The toast shows the code argument, not message.
        hideLoading();
        showShortToast(code);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only permanently denied permissions bring up the dialog; other denials are ignored here.
        if (PermissionHelper.hasPermanentlyDenied(this, perms)) {
            if (dialogBuilder == null) {
                dialogBuilder = new DialogBuilder(getContext())
                        .build()
                        .setMessage(ResourceUtil.getStringByName(Strings.decode("")))
                        .setTitle(ResourceUtil.getStringByName(Strings.decode("")), 3)
                        .setNegativeButton(ResourceUtil.getStringByName(Strings.decode("")), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Started for result with 139, which onActivityResult matches;
                                    // if the start fails, the error is only printed.
                                    Intent intent = new Intent(Strings.decode(""));
                                    Uri uri = Uri.fromParts(Strings.decode(""), ApolloApplication.getAppContext().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 139);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }).setPositiveButtonAndDismiss(ResourceUtil.getStringByName(Strings.decode("")), null);
            }
            // Showing is skipped while the reused dialog is already visible.
            if (!dialogBuilder.isShowing())
                dialogBuilder.show();
        }
    }

    @Override
    public void onRequestError(String message) {
        hideLoading();
        showShortToast(message);
    }

    @Override
    public void onRequestFlag(int requestCode, String message, boolean approve) {
        hideLoading();
        // An approved flag finishes the host activity; a false one only hides the loading dialog.
        if (approve) {
            finishActivity();
        }
    }

    @Override
    public void onRequestEvent(int requestCode, String message, EventType type, Object... args) {
        hideLoading();
        // Runs on every event, and the long toast appears only when no connection is found.
        if (!NetworkUtil.isNetworkConnected(ApolloApplication.getAppContext())) {
            showToast(ResourceUtil.getStringByName(Strings.decode("")), Toast.LENGTH_LONG);
        }
    }

    /**
     * This alias and the message, tip, hint and error ones below all show a short toast.
     */
    public void showToast(String msg) {
        showShortToast(msg);
    }

    public void showMessage(String msg) {
        showShortToast(msg);
    }

    public void showTip(String msg) {
        showShortToast(msg);
    }

    public void showHint(String msg) {
        showShortToast(msg);
    }

    public void showError(String msg) {
        showShortToast(msg);
    }

    public void showErrorMessage(String msg) {
        showShortToast(msg);
    }

    /**
     * dismissLoading and dismissProgress are aliases of hideLoading.
     */
    public void dismissLoading() {
        hideLoading();
    }

    public void dismissProgress() {
        hideLoading();
    }

    /**
     * initTitleBar, initBaseViews, initState and setupBase rerun initViews, which rebinds the back
     * clicks and sets the title text again.
     */
    public void initTitleBar() {
        initViews();
    }

    public void initBaseViews() {
        initViews();
    }

    public void initLoadingViews() {
        bindRetry();
    }

    /**
     * Back pressed while this page is on top: true keeps the page.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * isBackEnabled and isBackAllowed work like onBackPressed: a true return from any of them
     * makes onBackPressedSupport return true.
     */
    public boolean isBackEnabled() {
        return false;
    }

    public boolean isBackAllowed() {
        return false;
    }

    /**
     * True: the page takes back itself, in onBack().
     */
    public boolean isBackHandled() {
        return false;
    }

    public void onBack() {
    }

    @Override
    public boolean onBackPressedSupport() {
        // isBackHandled is checked first: when it is true, onBack runs and the other three hooks
        // are not asked; with all the defaults, this method returns false.
        if (isBackHandled()) {
            onBack();
            return true;
        }
        return onBackPressed() || isBackEnabled() || isBackAllowed();
    }

    /**
     * The page's title (shown by the title view).
     */
    public String getTitle() {
        return getTitleText();
    }

    public String getTitleText() {
        return getPageTitle();
    }

    public String getPageTitle() {
        // End of the title chain; this empty default also makes getDefaultText and getPolicyTitle
        // empty.
        return "";
    }

    public void startFragment(SupportFragment fragment) {
        // The start, show, open and switch aliases below all reach start, startWithPop, popTo or
        // startForResult of SupportFragment.
        start(fragment);
    }

    /**
     * Start the page; withPop closes this one first.
     */
    public void startFragment(SupportFragment fragment, boolean withPop) {
        if (withPop) {
            startWithPop(fragment);
        } else {
            start(fragment);
        }
    }

    public void startNextFragment(SupportFragment fragment) {
        start(fragment);
    }

    public void showFragment(SupportFragment fragment) {
        start(fragment);
    }

    public void showFragment(SupportFragment fragment, boolean withPop) {
        startFragment(fragment, withPop);
    }

    public void openFragment(SupportFragment fragment) {
        start(fragment);
    }

    public void openFragment(SupportFragment fragment, boolean withPop) {
        startFragment(fragment, withPop);
    }

    public void switchFragment(SupportFragment fragment, boolean withPop) {
        startFragment(fragment, withPop);
    }

    public void switchFragment(Class<?> target, boolean includeTarget) {
        // This switchFragment pops back to the target class rather than starting a page;
        // includeTarget is passed straight to popTo.
        popTo(target, includeTarget);
    }

    public void jumpTo(Class<?> target, boolean includeTarget) {
        popTo(target, includeTarget);
    }

    public void replaceFragment(SupportFragment fragment) {
        // Calls the two-argument replaceFragment inherited from SupportFragment, not itself.
        replaceFragment(fragment, false);
    }

    public void startFragmentForResult(SupportFragment fragment, int requestCode) {
        startForResult(fragment, requestCode);
    }

    public void showFragmentForResult(SupportFragment fragment, int requestCode) {
        startForResult(fragment, requestCode);
    }

    public void setResult(int resultCode, Bundle data) {
        // setResult and navigateTo both only set the fragment result; navigateTo does not start
        // any page.
        setFragmentResult(resultCode, data);
    }

    public void navigateTo(int resultCode, Bundle data) {
        setFragmentResult(resultCode, data);
    }

    public void popFragment() {
        // Calls plllo() directly, without the opl() check that handleBack makes.
        plllo();
    }

    public void goBack() {
        // This alias and the close, finish, dismiss and exit aliases below go through handleBack,
        // so they finish the host when opl() returns null.
        handleBack();
    }

    public void close() {
        handleBack();
    }

    public void closePage() {
        handleBack();
    }

    public void closeFragment() {
        handleBack();
    }

    public void finishPage() {
        handleBack();
    }

    public void dismissPage() {
        handleBack();
    }

    public void finishStep() {
        handleBack();
    }

    public void exitFlow() {
        handleBack();
    }

    // The request callbacks (ResultListener) of the tasks a page starts
    public void onFailure(int code, String status, String message) {
        // Arguments pass through in order, so onRequestFailed toasts the third one, message.
        onRequestFailed(code, status, message);
    }

    public void onEvent(int code, String message, RequestError error, Object... args) {
        // The RequestError is dropped and a null EventType is passed, so overrides of
        // onRequestEvent must allow a null type.
        onRequestEvent(code, message, null, args);
    }

    public void onFlag(int code, String message, boolean flag) {
        onRequestFlag(code, message, flag);
    }

    public void onError(String message) {
        onRequestError(message);
    }

    public void onCancel() {
        // Cancelling only hides the loading dialog and shows no toast.
        hideLoading();
    }

    public void notifyFinished() {
        handleBack();
    }

    public <T extends View> T findClickable(String name) {
        return findViewByName(name);
    }

    public void onBackClicked() {
        handleBack();
    }

    /**
     * Hide the title bar (the back view that bindClicks binds).
     */
    public void hideTitleBar() {
        View title = findView(ResourceUtil.getIdByName(Strings.decode("")));
        if (ValueUtil.isNotNull(title)) {
            // GONE also takes the title out of the layout, and nothing here shows it again.
            title.setVisibility(View.GONE);
        }
    }

    /**
     * Hide the page's view (it stays on the stack).
     */
    public void hide() {
        View view = getView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void retry() {
        onRetry();
    }

    public void openPage(SupportFragment fragment) {
        startFragment(fragment);
    }

    public void showResultMessage(String msg) {
        showMessage(msg);
    }

    // The back steps under the names the account pages use: the page below this one (null at the
    // root), leaving the host, or popping back to the page below
    public SupportFragment getCachedPhone() {
        return opl();
    }

    public SupportFragment getPhoneInput() {
        return opl();
    }

    /**
     * The tag of the page this one was started from, or null at the root.
     */
    public String getEntrySource() {
        SupportFragment previous = opl();
        // Returns null when opl() returns null, and otherwise that fragment's tag, which may
        // itself be null.
        return previous == null ? null : previous.getTag();
    }

    public void goToNext() {
        // goToNext, closeWindow and finishLogin finish the host activity outright, without the
        // opl() check.
        finishActivity();
    }

    public void closeWindow() {
        finishActivity();
    }

    public void finishLogin() {
        finishActivity();
    }

    public void returnToEntry() {
        // Calls plllo() without the null check that handleBack makes.
        plllo();
    }

    public void finishRealName() {
        handleBack();
    }

    public void onExit() {
        // Runs onBack even when isBackHandled returns false.
        onBack();
    }

    public void clearPendingState() {
        // Shows the loading dialog; nothing is cleared here.
        showLoading();
    }

    public void initState() {
        initViews();
    }

    public void setupBase() {
        initViews();
    }

    /**
     * The page is shown again with its saved state.
     */
    public void onRestoreState(Bundle savedInstanceState) {
    }

    /**
     * The load-wait view shows that loading failed (its retry calls onRetry).
     */
    public void showFailure() {
        View view = findView(ResourceUtil.getIdByName(Strings.decode("")));
        // Only a LoadWaitView can show the failed state; any other view is ignored.
        if (view instanceof LoadWaitView) {
            ((LoadWaitView) view).showFailed();
        }
    }

    public String getLogTag() {
        return TAG;
    }

    public String getPolicyTitle() {
        // Same text as getTitle, so it is empty unless a subclass overrides the title chain.
        return getTitle();
    }
}
