/*
 * Shows the user's accounts in a list behind a load/wait view and lets them add one. onViewCreated
 * builds the views and then calls onRetry, which starts an AccountLoader with this fragment as its
 * listener. Loaded accounts go to the adapter, and onFailure closes the page. The add button opens
 * SearchFragment with request code 1, and an OK result for that code loads the list again through
 * the same loader.
 */
package app.sdk.core.main.ui.fragment.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenranor.android.sdk.entity.Account;
import com.zenranor.android.sdk.view.loadWait.BaseLoadWaitView;

import java.util.List;

import sdk.base.core.utils.Logger;
import sdk.base.core.utils.ResourceUtil;
import app.base.error.RequestError;
import app.sdk.main.Strings;
import app.sdk.platform.main.core.account.task.user.AccountLoader;
import app.adapters.AccountAdapter;
import app.web.fragment.AuthBaseFragment;
import app.sdk.android.main.util.ViewBinder;

/**
 *    描述：账户列表页
 */
public class AccountListFragment extends AuthBaseFragment implements
        View.OnClickListener, AccountLoader.AccountListCallback {

    /**
     * Switches between the loading, content and failed states, so it must be assigned in initViews
     * before onRetry uses it.
     */
    private BaseLoadWaitView loadWaitView;
    private AccountAdapter adapter;
    private ListView listView;

    /**
     * Created lazily by onRetry or onFragmentResult and then reused, so every load goes through
     * one instance that reports back to this fragment.
     */
    private AccountLoader accountLoader;

    public static AccountListFragment newInstance() {
        Bundle args = new Bundle();
        AccountListFragment fragment = new AccountListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(Strings.decode("")),
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews has to come first because onRetry calls loadWaitView.showLoading straight
        // away.
        initViews();
        onRetry();
    }

    private void initViews() {
        loadWaitView = (BaseLoadWaitView) findView(ResourceUtil.getViewId(Strings.decode("")));

        adapter = new AccountAdapter(getActivity());

        // list
        listView = (ListView) findView(ResourceUtil.getViewId(Strings.decode("")));
        listView.setAdapter(adapter);

        // add
        View addBtn = findView(ResourceUtil.getViewId(Strings.decode("")));
        // The add button may be missing from the layout; only when it is found is it made visible,
        // given this click listener and given its icon.
        if (addBtn != null) {
            addBtn.setVisibility(View.VISIBLE);
            addBtn.setOnClickListener(this);
            ViewBinder.setIconResource(addBtn, ResourceUtil.getIconId(Strings.decode("")));
        }
    }    /********** base impl ********/

    @Override
    public void onRetry() {
        super.onRetry();
        loadWaitView.showLoading();

        // load accounts
        if (accountLoader == null) {
            accountLoader = new AccountLoader();
            accountLoader.setListener(this);
        }
        // The outcome comes back through onAccountsLoaded, onFailure or onEvent.
        accountLoader.executeWith(this);
    }

    @Override
    public void onAccountsLoaded(List<Account> accounts) {
        loadWaitView.showContent();
        adapter.setItems(accounts);

    }

    /**
     * account add click
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getViewId(Strings.decode(""))) {
            // Request code 1 must match the check in onFragmentResult, or a finished search will
            // not trigger a reload.
            startFragmentForResult(SearchFragment.newInstance(), 1);
        }
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getStringByName(Strings.decode(""));
    }    /********** request callback ********/

    @Override
    public void onFailure(int requestId, String errCode, String errorMsg) {
        super.onFailure(requestId, errCode, errorMsg);
        // A request failure closes the page after the base handling, rather than leaving the
        // failed state on screen.
        dismissPage();
    }

    @Override
    public void onEvent(int requestId, String statusCode, RequestError errorType, Object... args) {
        hideLoading();
        showMessage(ResourceUtil.getStringByName(Strings.decode("")));
        // Unlike onFailure, this path keeps the page open and shows the failed state.
        loadWaitView.showFailed();
    }    /********** fragment result ********/

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        Logger.getInstance().debug(Strings.decode(""), requestCode, Strings.decode(""), resultCode);

        // Only an OK result for request code 1 reloads the list. SearchFragment sends exactly that
        // after its request succeeds, and any other code or a cancel is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (accountLoader == null) {
                accountLoader = new AccountLoader();
                accountLoader.setListener(this);
            }
            loadWaitView.showLoading();
            // load accounts
            accountLoader.executeWith(this);
        }
    }
}
