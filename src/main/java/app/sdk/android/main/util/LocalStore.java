/*
 * Keeps a few boolean and string values in VoucherAdapter under decoded keys, and saves and loads
 * the Account list as JSON in a file in the cache directory. saveAccounts serializes the list,
 * passes it through ValueUtil.replaceTrimmed with SystemInfo.digestAlgorithm and writes it.
 * loadAccounts reads the same file, passes the content through replaceTrimmedChecked with the same
 * algorithm value, and parses each array element back into an Account.
 */
package app.sdk.android.main.util;

import app.sdk.main.Strings;
import com.syrenor.android.utils.app.ApolloApplication;
import com.zenranor.android.sdk.entity.Account;

import sdk.base.core.utils.JsonUtil;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.SystemInfo;
import app.lib.base.utils.storage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Stores flags in the preferences and the account list in a file in the cache directory.
 *
 */
public class LocalStore {

    public static void enableFlag() {
        VoucherAdapter.getInstance().putBoolean(
                Strings.decode(""), true);
    }

    public static boolean hasFlag() {
        return VoucherAdapter.getInstance().getBoolean(
                Strings.decode(""), false);
    }

    public static void setFlag() {
        VoucherAdapter.getInstance().putBoolean(
                Strings.decode(""), true);
    }

    public static void clearFlag() {
        VoucherAdapter.getInstance().remove(
                Strings.decode(""));
    }

    public static void storeDefaultValue() {
        VoucherAdapter.getInstance().putString(Strings.decode(""),
                Strings.decode(""));
    }

    public static boolean readFlag() {
        return VoucherAdapter.getInstance().getBoolean(
                Strings.decode(""), false);
    }

    public static boolean isDefaultValue() {
        String password = VoucherAdapter.getInstance().getString(
                Strings.decode(""));
        return Strings.decode("").equals(password);
    }

    public static void clearStoredKey() {
        VoucherAdapter.getInstance().remove(
                Strings.decode(""));
    }

    public static void saveAccounts(List<Account> accounts) {
        // A null or empty list is not written, so any earlier file stays in place and loadAccounts
        // still returns its contents.
        if (accounts != null && !accounts.isEmpty()) {
            String fileContent = JsonUtil.toJson(accounts);
            FileUtils.writeFile(new File(ApolloApplication.getAppContext().getCacheDir(), Strings.decode("")),
                    ValueUtil.replaceTrimmed(fileContent, SystemInfo.digestAlgorithm));
        }
    }

    public static List<Account> loadAccounts() {
        String content = FileUtils.readFile(new File(ApolloApplication.getAppContext().getCacheDir(), Strings.decode("")).getAbsolutePath());
        String digest = ValueUtil.replaceTrimmedChecked(content, SystemInfo.digestAlgorithm);
        // An empty or unreadable file, an empty array, or any parse failure all end in the null
        // return below rather than in an empty list; a partly parsed list is discarded.
        if (ValueUtil.hasText(digest)) {
            try {
                JSONArray array = new JSONArray(digest);
                int len = array.length();
                if (len > 0) {
                    List<Account> accounts = new ArrayList<Account>();
                    for (int i = 0; i < len; i++) {
                        accounts.add(JsonUtil.fromJson(array.getString(i), Account.class));
                    }
                    return accounts;
                }
            } catch (Exception e) {
            }
        }

        return null;
    }

}
