package app.sdk.core.device;

import app.device.cache.MsaOaidHelper;
import app.device.cache.OaidStore;
import sdk.base.core.utils.ValueUtil;
import sdk.device.core.id.model.ConfigRecord;

/**
 * The device ids: the MSA SDK's OAID ({@link MsaOaidHelper}) and the vendor services' one
 * ({@link OaidStore}); {@code msa} picks the source.
 */
public class ProviderLoader {

    /** Starts reading both ids, so they are at hand once asked for. */
    public static void prefetch() {
        MsaOaidHelper.getInstance().init();
        OaidStore.getInstance().init();
    }

    /** The id from the chosen source, or null while it has none. */
    public static ConfigRecord acquire(boolean msa) {
        String id = acquireToken(msa);
        return ValueUtil.isNotEmpty(id) ? new ConfigRecord(id, msa) : null;
    }

    /** The id from the chosen source, or "". */
    public static String acquireToken(boolean msa) {
        return msa ? MsaOaidHelper.getInstance().readOaid() : OaidStore.getInstance().getOaid();
    }
}
