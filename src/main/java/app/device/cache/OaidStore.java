/*
 * Caches an OAID from IdProviderSelector, both in memory as cachedOaid and encoded under cacheKey
 * through VoucherAdapter. init first checks for an already accepted value and only then starts an
 * asynchronous request, whose listener sets loaded and saves the id. getOaid reads memory first
 * and storage second, and clear wipes both. OaidManager polls isLoaded and getOaid to learn when
 * the request has finished.
 */
package app.device.cache;

import com.syrenor.android.utils.app.ApolloApplication;

import llp.oll.pp.oll.oooaoooo.IdProviderSelector;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ValueUtil;

public class OaidStore {

    private static OaidStore instance = null;
    private static final String cryptoKey = OaidDecoder.decode("");
    private static final String cacheKey = OaidDecoder.decode("");
    private static final Object lock = new Object();

    /**
     * Null while a request is outstanding, empty after clear, a failure or an empty id, otherwise
     * the space-free accepted id.
     */
    private String cachedOaid = null;
    private boolean loaded = false;

    private OaidStore() {
    }


    public static OaidStore getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new OaidStore();
                }
            }
        }
        return instance;
    }

    /**
     * A stored value is decoded with ValueUtil.replaceTrimmedChecked and cryptoKey, then returned
     * with spaces removed only when isMalformed returns true for it. The decoded value is not
     * copied into cachedOaid, so each call decodes it again.
     */
    public String getOaid() {
        if (ValueUtil.isNotEmpty(cachedOaid)) {
            return cachedOaid;
        }
        String encrypted = VoucherAdapter.getInstance().getString(cacheKey);
        if (ValueUtil.isNotEmpty(encrypted)) {
            String decrypted = ValueUtil.replaceTrimmedChecked(encrypted, cryptoKey);
            if (ValueUtil.isMalformed(decrypted)) {
                return decrypted.replace(" ", "");
            }
        }
        return "";
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    public void clear() {
        cachedOaid = "";
        loaded = false;
        VoucherAdapter.getInstance().remove(cacheKey);
    }

    /**
     * Keeps only an id for which isMalformed returns true. Spaces are stripped before both the
     * memory copy and the encoded copy, and storage is written only when encoding gives a
     * non-empty string.
     */
    private void saveOaid(String oaid1) {
        if (ValueUtil.isMalformed(oaid1)) {
            String oaid = oaid1.replace(" ", "");
            cachedOaid = oaid;

            //存储
            String encrypted = ValueUtil.replaceTrimmed(oaid, cryptoKey);
            if (ValueUtil.isNotEmpty(encrypted)) {
                VoucherAdapter.getInstance().putString(cacheKey, encrypted);
            }

        } else {
            cachedOaid = "";
        }
    }

    public void init() {
        //验证内部存储
        String stored = getOaid();
        if (ValueUtil.isMalformed(stored)) {
            /*存储过有效值*/
            return;
        }

        cachedOaid = null;
        loaded = false;
        // Both callbacks set loaded to true. An empty id or a failure leaves cachedOaid empty and
        // storage unchanged.
        new IdProviderSelector(new IdProviderSelector.Listener() {
            @Override
            public void onSuccess(String id) {
                loaded = true;
                if (ValueUtil.isNotEmpty(id)) {
                    saveOaid(id);
                } else {
                    cachedOaid = "";
                }
            }

            @Override
            public void onFailure() {
                loaded = true;
                cachedOaid = "";
            }
        }).requestId(ApolloApplication.getAppContext());
    }
}
