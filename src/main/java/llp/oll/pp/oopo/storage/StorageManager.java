package llp.oll.pp.oopo.storage;

import app.device.cache.OaidStore;
import sdk.base.core.utils.ValueUtil;

/**
 * Whether a device id from the vendor services is stored on this device.
 */
public class StorageManager {

    private static final StorageManager instance = new StorageManager();

    public static StorageManager getInstance() {
        return instance;
    }

    public boolean isRecordPresent() {
        return ValueUtil.isNotEmpty(OaidStore.getInstance().getOaid());
    }
}
