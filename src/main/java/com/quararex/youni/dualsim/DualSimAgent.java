/*
 * Reads per-slot identifiers through the telephony service that the constructor fetches once. The
 * device id is read directly by slot. The IMSI and line number are read through a TelephonyManager
 * bound to the subscription active in that slot, which SubscriptionManager looks up. Every getter
 * catches any exception, such as the SecurityException thrown without phone-state permission, and
 * returns null. It also returns null when the slot has no active subscription.
 */
package com.quararex.youni.dualsim;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * 双卡信息：按卡槽读取设备号、IMSI 与手机号，读不到时为 null
 */
public class DualSimAgent {

    private final Context context;
    private final TelephonyManager telephonyManager;

    public DualSimAgent(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public boolean isSupportedDualSim() {
        // The API-level check comes before getPhoneCount, which exists only from Android M, so
        // older devices get false without calling it.
        return telephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && telephonyManager.getPhoneCount() > 1;
    }

    public String getDeviceId(int slot) {
        try {
            return telephonyManager.getDeviceId(slot);
        } catch (Exception e) {
            return null;
        }
    }

    public String getSubscriberId(int slot) {
        try {
            TelephonyManager manager = getManager(slot);
            return manager == null ? null : manager.getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    public String getLine1Number(int slot) {
        try {
            TelephonyManager manager = getManager(slot);
            return manager == null ? null : manager.getLine1Number();
        } catch (Exception e) {
            return null;
        }
    }

    private TelephonyManager getManager(int slot) {
        SubscriptionManager subscriptionManager = (SubscriptionManager) context
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        // The slot is the platform's zero-based SIM slot index; an empty or inactive slot gives
        // null info.
        SubscriptionInfo info = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slot);
        if (info == null) {
            return null;
        }
        // The returned manager answers for that subscription only, so the IMSI and number come
        // from that card rather than the default one.
        return telephonyManager.createForSubscriptionId(info.getSubscriptionId());
    }
}
