/*
 * Fetches the account list as a JSON string, parses it into Account objects, and passes them to an
 * AccountListCallback with the currently logged-in account moved to the front.
 */
package app.sdk.platform.main.core.account.task.user;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zenranor.android.sdk.entity.Account;

import java.util.List;

import app.database.helper.AccountSession;
import app.core.sdk.main.module.data.request.AccountRequest;
import app.exit.base.TimedCallbackBase;
import app.common.lib.callback.listener.ResultListener;
import sdk.base.core.utils.JsonUtil;

public class AccountLoader extends TimedCallbackBase<String, AccountLoader.AccountListCallback> {
    public AccountLoader() {
        super(new AccountRequest(), String.class);
    }

    @Override
    public boolean onCallResult(int attempt, String json, String message) {
        // Only a null listener or empty JSON skips parsing; there is no attempt check here, so
        // each call with JSON delivers the list.
        if (this.listener != null && !TextUtils.isEmpty(json)) {
            List<Account> accounts = (List) JsonUtil.fromJson(json, new TypeToken<List<Account>>() {
            }.getType());

            Account storedAccount = new Account();
            storedAccount.setAccountID(AccountSession.getCurrentAccountId());
            // The match relies on Account equality with an instance holding only the current id.
            // For [A, B, C] with C current, index 2 becomes [C, A, B]; an index of -1 leaves the
            // order as parsed.
            int index = accounts.indexOf(storedAccount);

            // 将已登录的账号置顶
            if (index != -1) {
                accounts.add(0, accounts.remove(index));
            }

            ((AccountListCallback) this.listener).onAccountsLoaded(accounts);
        }
        return super.onCallResult(attempt, json, message);
    }

    public interface AccountListCallback extends ResultListener {
        void onAccountsLoaded(List<Account> accounts);
    }
}
