/*
 * Searches by a keyword the user types and reports back to the page that opened it. A click checks
 * that the keyword is not empty and that the network is connected, and only then shows loading and
 * runs a TextRequestTask. When the task calls onTextReady, the fragment sets RESULT_OK and closes.
 * AccountListFragment reads that result to reload its list.
 */
package app.sdk.core.main.ui.fragment.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenranor.android.sdk.view.DeleteEditText;

import sdk.base.core.utils.NetworkUtil;
import sdk.base.core.utils.ResourceUtil;
import app.sdk.main.Strings;
import app.sdk.platform.main.core.account.task.user.TextRequestTask;
import app.web.fragment.AuthBaseFragment;

/**
 *    描述：查找账户
 */
public class SearchFragment extends AuthBaseFragment implements
        View.OnClickListener, TextRequestTask.TextCallback {

    private DeleteEditText searchInput;

    public static SearchFragment newInstance() {
        Bundle args = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(Strings.decode("")),
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        searchInput = (DeleteEditText) findView(ResourceUtil.getViewId(Strings.decode("")));
        // This is the only view registered with the listener, so onClick does not check the view
        // id.
        findView(ResourceUtil.getViewId(Strings.decode(""))).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String keyword = searchInput.getText().toString();
        // An empty field only shows a message and starts no request.
        if (TextUtils.isEmpty(keyword)) {
            showMessage(ResourceUtil.getStringByName(Strings.decode("")));
        } else {
            // The offline check returns before showLoading, so no loading indicator is left on
            // screen.
            if (!NetworkUtil.isNetworkConnected(getContext())) {
                showMessage(ResourceUtil.getStringByName(Strings.decode("")));
                return;
            }

            // The indicator shown here is hidden again in onTextReady.
            showLoading();

            // search by keyword
            TextRequestTask searchTask = new TextRequestTask(keyword);
            searchTask.setListener(this);
            searchTask.executeWith(this);
        }
    }

    /********** base impl ********/

    @Override
    public String getTitle() {
        return ResourceUtil.getStringByName(Strings.decode(""));
    }

    @Override
    public void onTextReady() {
        hideLoading();
        // The result carries no data; the caller relies only on the request code and RESULT_OK.
        setResult(Activity.RESULT_OK, (Bundle) null);
        dismissPage();
    }

}
