/*
 * Answers whether the app may use shared storage and whether the user session is ready.
 * hasStoragePermission picks a path by Android version: from API 29 it needs legacy external
 * storage, or from API 30 all-files access, before it checks two runtime permissions; below API 29
 * it checks them directly.
 */
package app.sdk.android.main.util;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import com.syrenor.android.utils.app.ApolloApplication;

import app.device.sdk.channel.cache.ChannelCache;
import app.dialog.rationale.PermissionHelper;
import app.lib.base.utils.storage.StorageAccess;
import app.sdk.main.Strings;

public class StorageChecker {

    public static final boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Environment.isExternalStorageLegacy()) {
                return hasPermissions();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                return hasPermissions();
            }
            // Without legacy storage or all-files access, the runtime permissions are not checked
            // at all.
            return false;
        }
        return hasPermissions();
    }

    public static boolean isLoggedIn() {
        return ChannelCache.getReader() != null;
    }

    private static final boolean hasPermissions() {
        // Both decoded permissions must be granted, and even then
        // StorageAccess.hasLegacyStoragePermission decides the result.
        if (ActivityCompat.checkSelfPermission(ApolloApplication.getAppContext(), Strings.decode("")) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(ApolloApplication.getAppContext(), Strings.decode("")) == PackageManager.PERMISSION_GRANTED) {
            return StorageAccess.hasLegacyStoragePermission();
        } else {
            return false;
        }
    }

    public static boolean isReady() {
        return (StorageChecker.isLoggedIn()) && PermissionHelper.isGranted();
    }
}
