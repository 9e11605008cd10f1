/*
 * Routes URLs loaded in an embedded web page to native account and page actions. shouldOverrideUrl
 * first lets handleAppScheme try the decoded URL for one action that signs the user out. If that
 * does not claim it, dispatchUrlAction reads an action query parameter from the raw URL,
 * lowercases it and maps it to one of eighteen handlers. Most handlers start fragments from the
 * calling AuthBaseFragment, post toasts, or call the SdkManager2 singleton. Events the host page
 * must react to, such as stopping loading or refreshing, go to an optional Listener set through
 * setListener.
 */
package app.platform.sdk.core.manager.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import sdk.base.core.utils.NetworkUtil;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ResourceUtil;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.main.listener.ResultListener;
import app.sdk.core.SdkManager2;
import app.database.helper.UserManager;
import app.database.helper.UserInfoStore;
import app.request.AppUtils;
import app.sdk.android.main.util.StorageChecker;
import app.ui.dialog.DialogBuilder;
import app.web.fragment.AuthBaseFragment;
import app.sdk.core.main.ui.fragment.account.AccountListFragment;
import app.sdk.core.main.ui.fragment.account.ChangePasswordFragment;
import sdk.core.lib.app.ui.fragment.web.WebFragment;
import app.sdk.core.main.ui.fragment.account.phone.PhoneFragment;
import app.sdk.core.main.ui.fragment.account.phone.VerifyCodeFragment2;
import app.countdown.fragment.RechargeFragment;

public class UrlActionHandler {
    
    /**
     * Optional receiver for page-level events; every call site checks it for null, so a handler
     * with no listener still routes URLs.
     */
    private Listener listener;
    /**
     * Lowercased action of the URL being routed; shouldOverrideUrl resets it to the empty string,
     * and it stays empty when handleAppScheme claims the URL or the URL has no action.
     */
    private String lastAction;
    
    public UrlActionHandler() {
    }
    
    /**
     * May be called at any time; a null argument turns off all listener callbacks.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
    
    /**
     * The host must forward fragment results here for the verify-code flow to report back.
     */
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        // Request code 0 matches startFragmentForResult(resultFragment, 0) in dispatch case 2, so
        // only that flow, finishing with result code 1, notifies the listener; any other pair is
        // ignored.
        if (requestCode == 0 && resultCode == 1) {
            if (this.listener != null) {
                this.listener.onResultReceived();
            }
        }
    }
    
    /**
     * Returns true when the URL was consumed and the web view must not load it; an empty or null
     * URL is never consumed.
     */
    public boolean shouldOverrideUrl(AuthBaseFragment fragment, final WebView webView,
            String url) {
        this.lastAction = "";
        if (!TextUtils.isEmpty(url)) {
            // Only the app-scheme check sees the decoded form; dispatchUrlAction below gets the
            // URL as received, so its query values are left to the sanitizer's own parsing.
            String decoded = Uri.decode(url);
            if (handleAppScheme(fragment, decoded)) {
                return true;
            }
            // Any URL carrying a non-empty action is claimed here, even an action that matches no
            // case.
            if (dispatchUrlAction(fragment, webView, url)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Opens the URL in a new WebFragment with an empty title and a close control, stacked on top
     * of the calling fragment; cases 5 and 6 reuse it to open the whole URL, query included.
     */
    public void loadUrl(AuthBaseFragment fragment, String url) {
        WebFragment webFragment = WebFragment.newInstanceWithClose("", url, true);
        fragment.startFragment(webFragment);
    }
    
    /**
     * Unlike dispatchUrlAction, this check needs the fragment to be attached, so a detached
     * fragment always falls through to the general dispatch.
     */
    private boolean handleAppScheme(AuthBaseFragment fragment, String url) {
        if (fragment != null && fragment.isAdded()) {
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
            sanitizer.setAllowUnregisteredParamaters(true);
            sanitizer.parseUrl(url);
            // Parameters the sanitizer has no sanitizer for are accepted only because of
            // setAllowUnregisteredParamaters(true) above; without it getValue would return null
            // here.
            String action = sanitizer.getValue(Strings.decode(""));
            if (Strings.decode("").equals(action)) {
                return logout(fragment);
            }
        }
        return false;
    }

    /**
     * Reads the action parameter, stores it lowercased in lastAction, then maps it to a numbered
     * case. A fragment of null, an empty URL or a missing action returns false so the web view
     * loads the URL normally.
     */
    private boolean dispatchUrlAction(AuthBaseFragment fragment, WebView webView, String url) {
        if (fragment != null && !TextUtils.isEmpty(url)) {
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
            sanitizer.setAllowUnregisteredParamaters(true);
            sanitizer.parseUrl(url);
            String action = sanitizer.getValue(Strings.decode(""));
            if (!TextUtils.isEmpty(action)) {
                // Lowercasing makes the match case-insensitive, since every comparison below is
                // against lastAction.
                this.lastAction = action.toLowerCase();
                // 先按 action 的哈希值映射到编号, 再按编号分发
                int actionIndex = -1;
                // Comparing hash codes alone could take a different string with the same hash;
                // each case therefore also checks equals before setting actionIndex, and a miss
                // leaves it at -1.
                switch (this.lastAction.hashCode()) {
                case -1085342467:
                    if (this.lastAction.equals(Strings.decode(""))) {
                        actionIndex = 14;
                    }
                    break;
                case -1075828492:
                    if (this.lastAction.equals(Strings.decode(""))) {
                        actionIndex = 4;
                    }
                    break;
                case -1010136971:
                    if (this.lastAction.equals(Strings.decode(""))) {
                        actionIndex = 6;
                    }
                    break;
                case -914671791:
                    if (this.lastAction.equals(Strings.decode(""))) {
                        actionIndex = 2;
                    }
                    break;
                case -838846263:
                    if (this.lastAction.equals(Strings.decode(""))) {
                        actionIndex = 12;
                    }
                    break;
                case -806191449:
                    if (this.lastAction.equals(Strings.decode(""))) {
                        actionIndex = 9;
                    }
                    break;
                case -279507938:
                    if (this.lastAction.equals(Strings.decode(""))) {
                        actionIndex = 0;
                    }
                    break;
                case -242541827:
                    if (this.lastAction.equals(Strings.decode(""))) {
                        actionIndex = 17;
                    }
                    break;
                case 3059573:
                    if (this.lastAction.equals(Strings.decode(""))) {
                        actionIndex = 3;
                    }
                    break;
                case 3452698:
                    if (this.lastAction.equals(Strings.decode(""))) {
                        actionIndex = 5;
                    }
                    break;
                case 94756344:
                    if (this.lastAction.equals(Strings.decode(""))) {
                        actionIndex = 15;
                    }
                    break;
                case 103149417:
                    if (this.lastAction.equals(Strings.decode(""))) {
                        actionIndex = 7;
                    }
                    break;
                case 473952381:
                    if (this.lastAction.equals(Strings.decode(""))) {
                        actionIndex = 10;
                    }
                    break;
                case 1085444827:
                    if (this.lastAction.equals(Strings.decode(""))) {
                        actionIndex = 8;
                    }
                    break;
                case 1212008499:
                    if (this.lastAction.equals(Strings.decode(""))) {
                        actionIndex = 16;
                    }
                    break;
                case 1536547157:
                    if (this.lastAction.equals(Strings.decode(""))) {
                        actionIndex = 1;
                    }
                    break;
                case 1673152282:
                    if (this.lastAction.equals(Strings.decode(""))) {
                        actionIndex = 11;
                    }
                    break;
                case 2022775621:
                    if (this.lastAction.equals(Strings.decode(""))) {
                        actionIndex = 13;
                    }
                    break;
                default:
                    break;
                }
                // Index -1 reaches the default branch and does nothing, yet the method still
                // returns true.
                switch (actionIndex) {
                // Stores the nickname found in the URL's query.
                case 0:
                    openQueryTarget(url);
                    break;
                case 1:
                    fragment.startFragment(ChangePasswordFragment.newInstance());
                    break;
                // Request code 0 ties this result to onActivityResult, which relays result code 1
                // to the listener.
                case 2:
                    VerifyCodeFragment2 resultFragment = VerifyCodeFragment2.newInstance(1);
                    fragment.startFragmentForResult(resultFragment, 0);
                    break;
                case 3:
                    copyToClipboard(sanitizer);
                    break;
                case 4:
                    fragment.startFragment(PhoneFragment.newInstance());
                    break;
                // Both action names share one handler and open the whole URL in a new web page.
                case 5:
                case 6:
                    loadUrl(fragment, url);
                    break;
                case 7:
                    logout(fragment);
                    break;
                case 8:
                    webView.reload();
                    break;
                case 9:
                    fragment.startFragment(RechargeFragment.newInstance());
                    break;
                case 10:
                    handleLoginResult(fragment, sanitizer);
                    break;
                case 11:
                    handleToggle(sanitizer);
                    break;
                case 12:
                    AppUtils.openUri(url, AppContext.getContext());
                    break;
                case 13:
                    showConfirmDialog(fragment);
                    break;
                case 14:
                    stripAndOpen(fragment, webView, url);
                    break;
                case 15:
                    handleViewVisibility(fragment, sanitizer);
                    break;
                case 16:
                    // Both this case and 17 check storage permission first; without it the user
                    // sees a long toast and the listener is not called.
                    if (StorageChecker.hasStoragePermission()) {
                        if (this.listener != null) {
                            this.listener.onRefreshRequested();
                        }
                    } else {
                        SdkManager2.getInstance().showToast(ResourceUtil.getStringByName(
                                Strings.decode(""), new Object[]{}), Toast.LENGTH_LONG);
                    }
                    break;
                case 17:
                    if (StorageChecker.hasStoragePermission()) {
                        // Only a non-empty value reaches the listener; an absent or empty
                        // parameter is dropped without notice.
                        String paramValue = sanitizer.getValue(Strings.decode(""));
                        if (!TextUtils.isEmpty(paramValue)) {
                            if (this.listener != null) {
                                this.listener.onValueReceived(paramValue);
                            }
                        }
                    } else {
                        SdkManager2.getInstance().showToast(ResourceUtil.getStringByName(
                                Strings.decode(""), new Object[]{}), Toast.LENGTH_LONG);
                    }
                    break;
                default:
                    break;
                }
                // Claimed even when a handler above did nothing, so the web view never loads an
                // action URL itself.
                return true;
            }
        }
        return false;
    }
    
    /**
     * 自动登陆
     */
    public boolean handleToggle(UrlQuerySanitizer sanitizer) {
        // The status is compared with two fixed values; any other value, or none, leaves the saved
        // auto-login setting untouched.
        String status = sanitizer.getValue(Strings.decode(""));
        // The account name comes from the local VoucherAdapter cache, not from the URL.
        String account = VoucherAdapter.getInstance().getString(Strings.decode(""));
        if (Strings.decode("").equals(status)) {
            UserManager.getInstance().saveAutoLogin(account, true);
        } else if (Strings.decode("").equals(status)) {
            UserManager.getInstance().saveAutoLogin(account, false);
        }
        // The listener is told in every case, including when the status matched neither value.
        if (this.listener != null) {
            this.listener.onToggleHandled();
        }
        return true;
    }
    
    /**
     * Without a network connection only a long toast is shown. With one, an empty or absent
     * parameter opens the account list, and a non-empty value is passed to onLoginSuccess before
     * the page closes.
     */
    private boolean handleLoginResult(AuthBaseFragment fragment, UrlQuerySanitizer sanitizer) {
        if (NetworkUtil.isNetworkConnected(AppContext.getContext())) {
            String externalData = "";
            // hasParameter keeps externalData at the empty string when the parameter is missing,
            // so the empty check below covers both the missing and the empty case.
            if (sanitizer.hasParameter(Strings.decode(""))) {
                externalData = sanitizer.getValue(Strings.decode(""));
            }
            if (TextUtils.isEmpty(externalData)) {
                fragment.startFragment(AccountListFragment.newInstance());
            } else {
                SdkManager2.getInstance().onLoginSuccess(externalData);
                fragment.close();
            }
        } else {
            SdkManager2.getInstance().showToast(ResourceUtil.getStringByName(Strings.decode(""), new Object[]{}), Toast.LENGTH_LONG);
        }
        return true;
    }
    
    /**
     * Returns true even when no activity can be found and no dialog is shown.
     */
    private boolean showConfirmDialog(final AuthBaseFragment fragment) {
        // The fragment's stored activity is preferred; getActivity is only the fallback when it is
        // null.
        Activity activity = fragment.activity;
        if (activity == null) {
            activity = fragment.getActivity();
        }
        if (activity != null) {
            DialogBuilder dialogBuilder = new DialogBuilder(activity);
            // The negative button's listener does nothing itself.
            dialogBuilder.build().setMessage(Strings.decode("")).setTitle(Strings.decode("")).setNegativeButton(Strings.decode(""), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }).setPositiveButtonAndDismiss(Strings.decode(""), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The positive button runs the same steps as logout: call login with no result
                    // listener, send a local broadcast named after the package, then close the
                    // fragment.
                    SdkManager2.getInstance().login((ResultListener) null);
                    String action = SdkManager2.getInstance().getPackageName().concat(Strings.decode(""));
                    Intent intent = new Intent(action);
                    LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
                    fragment.close();
                }
            }).show();
        }
        return true;
    }

    /**
     * Parses the raw URL with Uri rather than the sanitizer, so the value arrives decoded by
     * Uri.getQueryParameter.
     */
    private boolean openQueryTarget(String url) {
        Uri uri = Uri.parse(url);
        // getQueryParameter returns null when the parameter is absent, and that null goes to
        // setNickName as it is.
        String nickname = uri.getQueryParameter(Strings.decode(""));
        UserInfoStore.getInstance().setNickName(nickname);
        return true;
    }
    
    /**
     * 复制到粘贴板
     */
    private boolean copyToClipboard(UrlQuerySanitizer sanitizer) {
        // A missing parameter gives null text, which is still placed into the clip.
        String text = sanitizer.getValue(Strings.decode(""));
        ClipboardManager clipboardManager = (ClipboardManager) AppContext.getContext().getSystemService(Strings.decode(""));
        ClipData data = ClipData.newPlainText(Strings.decode(""), text);
        // getSystemService may return null; then nothing is copied and no toast appears.
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(data);
            SdkManager2.getInstance().showToast(ResourceUtil.getStringByName(Strings.decode(""), new Object[]{}), Toast.LENGTH_SHORT);
        }
        return true;
    }
    
    /**
     * log out
     */
    private boolean logout(AuthBaseFragment fragment) {
        // Steps run in a fixed order: login, then a broadcast whose action is the package name
        // plus a suffix, then closing the fragment.
        SdkManager2.getInstance().login((ResultListener) null);
        String action = SdkManager2.getInstance().getPackageName().concat(Strings.decode(""));
        Intent intent = new Intent(action);
        // The broadcast is local to this app's process, so only receivers registered with
        // LocalBroadcastManager get it.
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
        fragment.close();
        return true;
    }
    
    /**
     * 截掉标记之后的部分再打开链接
     */
    private boolean stripAndOpen(AuthBaseFragment fragment, final WebView webView, String url) {
        // The context is tried in three steps: the stored activity, then getActivity, then
        // getContext; if all are null nothing is stopped or opened.
        Context context = fragment.activity;
        if (context == null) {
            context = fragment.getActivity();
        }
        if (context == null) {
            context = fragment.getContext();
        }
        if (context != null) {
            // Loading is stopped through the listener and on the web view before the external
            // open, so the current page does not go on loading the action URL.
            if (this.listener != null) {
                this.listener.onStopLoading();
            }
            if (webView != null) {
                webView.stopLoading();
            }
            // The URL is cut at the first marker if present; the second marker is only searched
            // when the first is absent. For a 20-character URL with the first marker at index 12,
            // characters 0 to 11 are kept.
            String firstMarker = Strings.decode("");
            int index = url.indexOf(firstMarker);
            if (index != -1) {
                url = url.substring(0, index);
            } else {
                String secondMarker = Strings.decode("");
                index = url.indexOf(secondMarker);
                if (index != -1) {
                    url = url.substring(0, index);
                }
            }
            // A marker at index 0 leaves an empty string, and then nothing is opened.
            if (!TextUtils.isEmpty(url)) {
                AppUtils.openUri(url, context);
            }
        }
        return true;
    }
    
    /**
     * 视图可见时隐藏界面, 否则关闭界面
     */
    public boolean handleViewVisibility(AuthBaseFragment fragment, UrlQuerySanitizer sanitizer) {
        // Any exception, such as a failed resource lookup, is swallowed and the fragment is
        // neither hidden nor closed.
        try {
            int id = ResourceUtil.getIdType5(Strings.decode(""));
            View targetView = fragment.findView(id);
            // A missing view counts as not visible, so the fragment is closed rather than hidden.
            if (targetView != null && targetView.getVisibility() == View.VISIBLE) {
                fragment.hide();
            } else {
                fragment.close();
            }
        } catch (Exception e) {
        }
        return true;
    }
    
    /**
     * Callbacks fired by the handler, each only when a listener is set.
     */
    public static interface Listener {

        /**
         * Fired just before the page stops loading, ahead of an external open.
         */
        void onStopLoading();

        /**
         * Fired when the verify-code flow ends with result code 1.
         */
        void onResultReceived();
        
        /**
         * Fired only when storage permission is granted.
         */
        public void onRefreshRequested();

        /**
         * Receives a non-empty parameter value, only when storage permission is granted.
         */
        public void onValueReceived(String value);
        
        /**
         * Fired after every toggle URL, whether or not the setting changed.
         */
        public void onToggleHandled();
    }

    /**
     * {@link Listener} under the name some pages implement.
     */
    public static interface UrlCallback extends Listener {
    }

}
