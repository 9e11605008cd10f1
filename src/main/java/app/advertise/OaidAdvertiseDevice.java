package app.advertise;

import com.selbenix.android.sdk.advertising.listener.IAdvertiseDevice;

import app.device.cache.OaidManager;

/**
 * The device ids an advertising platform reads: the OAID, waited for as long as OaidManager allows.
 */
public class OaidAdvertiseDevice implements IAdvertiseDevice {

    @Override
    public String getOpenId() {
        OaidManager.getInstance().waitForOaid();
        return OaidManager.getInstance().getOaid();
    }
}
