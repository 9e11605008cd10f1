// Stands in for the MSA OAID SDK's MdidSdkHelper (com.bun.miitmdid), which no registry serves.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * The device id service as a device without it answers: no id is supported. The listener hears so
 * at once and the result code says the device is not supported.
 */
public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
            });
        }
        // 1008612: the device does not support the service.
        return 1008612;
    }
}
