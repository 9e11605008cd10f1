package app.lib.base.utils.storage;

import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import com.syrenor.android.utils.app.ApolloApplication;

import com.pelsatra.sdk.StringDecoder;

public class StorageAccess {
    public static boolean isStorageAccessGranted() {
        boolean isAvailable = false;
        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            if (sdkVersion >= 30) {
                if (Environment.isExternalStorageLegacy() || Environment.isExternalStorageManager()) {
                    isAvailable = true;
                }
            } else {
                if (sdkVersion >= 29) {
                    return Environment.isExternalStorageLegacy();
                }
                isAvailable = true;
            }
        } catch (Exception e) {
        }
        return isAvailable;
    }

    public static boolean hasLegacyStoragePermission() {
        boolean isAvailable = false;
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 19) {
            if (ActivityCompat.checkSelfPermission(ApolloApplication.getAppContext(), StringDecoder.decode("")) == 0 && ActivityCompat.checkSelfPermission(ApolloApplication.getAppContext(), StringDecoder.decode("")) == 0) {
                isAvailable = true;
            }
        } else {
            boolean canWrite = Environment.getExternalStorageDirectory().canRead();
            boolean mediaStatusRmove = Environment.getExternalStorageState().equals(StringDecoder.decode(""));
            boolean mediaStatusShare = Environment.getExternalStorageState().equals(StringDecoder.decode(""));
            if (canWrite && !mediaStatusRmove && !mediaStatusShare) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }
}
