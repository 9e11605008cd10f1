/*
 * Static helpers for runtime permissions. A table maps permission names to the lowest API level on
 * which each exists. hasPermissions skips names the running platform lacks and checks the rest
 * through the support library, while the remaining methods wrap rationale queries and permission
 * requests from ActivityCompat.
 */
package com.pelsatra.sdk.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.util.SimpleArrayMap;

import com.pelsatra.sdk.StringDecoder;

public class PermissionUtils {

    /**
     * A name with no entry here is treated as existing on every API level.
     */
    private static final SimpleArrayMap<String, Integer> PERMISSION_MIN_API
            = new SimpleArrayMap<>(13);

    static {
        PERMISSION_MIN_API.put(StringDecoder.decode(""), Build.VERSION_CODES.ICE_CREAM_SANDWICH);
        PERMISSION_MIN_API.put(StringDecoder.decode(""), Build.VERSION_CODES.JELLY_BEAN);
        PERMISSION_MIN_API.put(StringDecoder.decode(""), Build.VERSION_CODES.JELLY_BEAN);
        PERMISSION_MIN_API.put(StringDecoder.decode(""), Build.VERSION_CODES.JELLY_BEAN);
        PERMISSION_MIN_API.put(StringDecoder.decode(""), Build.VERSION_CODES.KITKAT_WATCH);
        PERMISSION_MIN_API.put(StringDecoder.decode(""), Build.VERSION_CODES.M);
        PERMISSION_MIN_API.put(StringDecoder.decode(""), Build.VERSION_CODES.M);
        PERMISSION_MIN_API.put(StringDecoder.decode(""), Build.VERSION_CODES.O);
        PERMISSION_MIN_API.put(StringDecoder.decode(""), Build.VERSION_CODES.O);
        PERMISSION_MIN_API.put(StringDecoder.decode(""), Build.VERSION_CODES.P);
        PERMISSION_MIN_API.put(StringDecoder.decode(""), Build.VERSION_CODES.Q);
        PERMISSION_MIN_API.put(StringDecoder.decode(""), Build.VERSION_CODES.Q);
        PERMISSION_MIN_API.put(StringDecoder.decode(""), Build.VERSION_CODES.Q);
        PERMISSION_MIN_API.put(StringDecoder.decode(""), Build.VERSION_CODES.R);
    }

    /**
     * Takes the results array from a permission callback; an empty array gives false, {GRANTED,
     * DENIED} gives false and {GRANTED} gives true.
     */
    public static boolean allGranted(int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean isPermissionSupported(String permission) {
        Integer minApi = PERMISSION_MIN_API.get(permission);
        // For example, an entry mapped to Q on a device at P gives false, so hasPermissions counts
        // that name as satisfied.
        return minApi == null || Build.VERSION.SDK_INT >= minApi;
    }

    /**
     * Returns true for an empty list or when every name is either unsupported here or granted;
     * returns false at the first supported name that is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // Permissions that do not exist on the running platform are skipped
            if (isPermissionSupported(permission)) {
                if (!isPermissionGranted(context, permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean isPermissionGranted(Context context, String permission) {
        try {
            // A RuntimeException thrown by the check counts as not granted, so hasPermissions then
            // returns false.
            return PermissionChecker.checkSelfPermission(context, permission)
                    == PermissionChecker.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * True as soon as any one name needs a rationale; an empty list gives false.
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The outcome arrives in the activity's permission result callback with the same requestCode,
     * where allGranted can test the results.
     */
    public static void requestPermissions(Activity activity,
                                          String[] permissions,
                                          int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
