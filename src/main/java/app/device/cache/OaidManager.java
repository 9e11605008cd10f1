/*
 * Coordinates two OAID sources and prefers OaidStore whenever its value passes
 * ValueUtil.isMalformed, falling back to MsaOaidHelper. waitForOaid starts both lookups and blocks
 * the calling thread for about two seconds at most, polling until one source reports loaded with
 * an accepted value. getOaid then reads whatever has been saved. init clears both sources and
 * their stored copies, so a following waitForOaid starts fresh lookups.
 */
package app.device.cache;

import sdk.base.core.utils.ValueUtil;

public class OaidManager {

    private static OaidManager instance = null;
    private static final Object lock = new Object();

    private OaidManager() {

    }

    public static OaidManager getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new OaidManager();
                }
            }
        }
        return instance;
    }

    /**
     * SDK 获取可能要花些时间，所以设置一个最大等待时间，超过就不再等待
     */
    public void waitForOaid() {
        // Returns without starting any lookup when either source already holds an accepted value
        // in memory or in storage.
        String oaid_c = OaidStore.getInstance().getOaid();
        if (ValueUtil.isMalformed(oaid_c)) {
            return;
        }
        String oaid_msa = MsaOaidHelper.getInstance().readOaid();
        if (ValueUtil.isMalformed(oaid_msa)) {
            return;
        }
        long maxTime = 2000;
        long time = maxTime;
        OaidStore.getInstance().init();
        MsaOaidHelper.getInstance().init();
        // With maxTime 2000 and steps of 100, the loop checks at most 20 times. The check time
        // adds to the sleeps, so the real wait can run past two seconds. An interrupted sleep is
        // logged and the countdown goes on.
        while (time > 0) {
            if (OaidStore.getInstance().isLoaded() && ValueUtil.isMalformed(OaidStore.getInstance().getOaid())) {
                return;
            }
            if (MsaOaidHelper.getInstance().isLoaded() && ValueUtil.isMalformed(MsaOaidHelper.getInstance().readOaid())) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            time -= 100;
        }
    }

    /**
     * Returns the OaidStore value if it is accepted, else the MSA value if it is accepted, else an
     * empty string; it never starts a lookup.
     */
    public String getOaid() {
        String oaid_c = OaidStore.getInstance().getOaid();
        if (ValueUtil.isMalformed(oaid_c)) {
            return oaid_c;
        }
        String oaid_msa = MsaOaidHelper.getInstance().readOaid();
        if (ValueUtil.isMalformed(oaid_msa)) {
            return oaid_msa;
        }
        return "";
    }

    public void init() {
        MsaOaidHelper.getInstance().clear();
        OaidStore.getInstance().clear();
    }
}
