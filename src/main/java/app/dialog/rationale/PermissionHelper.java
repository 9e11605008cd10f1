package app.dialog.rationale;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.zenranor.android.sdk.constants.PermissionConstants;

import app.sdk.main.bootstrap.AppContext;

/**
 * The SDK's permission checks. Absent from the first commit: written with the member the
 * utilities call; the permission flows of this package add theirs.
 */
public class PermissionHelper {

    /** Whether the app holds every storage permission the SDK asks for. */
    public static boolean isGranted() {
        for (String permission : PermissionConstants.STORAGE_PERMISSION) {
            if (ActivityCompat.checkSelfPermission(AppContext.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
