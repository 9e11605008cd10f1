package app.dialog.rationale;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.event.EventType;
import app.util.base.permission.callback.PermissionCallbacks;
import android.support.v4.app.ActivityCompat;
import pub.devrel.easypermissions.EasyPermissions;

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

    /** A page that asks permissions and hears how the request it made went. */
    public interface RequestCallback {
        Fragment getFragment();

        void onRequestFailed(int requestCode, String message, String code);

        void onRequestError(String message);

        void onRequestFlag(int requestCode, String message, boolean approve);

        void onRequestEvent(int requestCode, String message, EventType type, Object... args);
    }

    /** Told when the rationale of a request is about to be shown. */
    public interface RationaleListener {
        void onRationaleStart();
    }

    // The page in front, which permission requests are made from.
    private static WeakReference<RequestCallback> currentPage;

    /** Makes the page the one permission requests are made from. */
    public static void register(RequestCallback page) {
        currentPage = new WeakReference<>(page);
    }

    /**
     * Hands a permission result to the receivers: the granted and the denied permissions to each
     * {@link PermissionCallbacks}, and, when all were granted, runs each receiver's method marked
     * {@link MethodIdentifier} with the request code.
     */
    public static void dispatchResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        Object host = pendingHosts.remove(requestCode);
        if (host != null) {
            receivers = Arrays.copyOf(receivers, receivers.length + 1);
            receivers[receivers.length - 1] = host;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            if (!granted.isEmpty() && denied.isEmpty()) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    MethodIdentifier identifier = method.getAnnotation(MethodIdentifier.class);
                    if (identifier != null && identifier.value() == requestCode && method.getParameterTypes().length == 0) {
                        try {
                            method.setAccessible(true);
                            method.invoke(receiver);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /** Whether one of the permissions was denied with "don't ask again". */
    public static boolean hasPermanentlyDenied(RequestCallback page, List<String> perms) {
        Fragment fragment = page.getFragment();
        for (String permission : perms) {
            if (!fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    // The hosts that asked a permission, by request code: their marked method runs once it is granted.
    private static final Map<Integer, Object> pendingHosts = new HashMap<>();

    /** Whether the app holds all the permissions. */
    public static boolean hasPermission(Context context, String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    /**
     * Asks the permissions from the page in front; once they are granted, the host's method marked
     * {@link MethodIdentifier} with the request code runs.
     */
    public static void requestPermission(Object host, String rationale, int requestCode, String... perms) {
        RequestCallback page = currentPage == null ? null : currentPage.get();
        if (page != null && page.getFragment() != null) {
            pendingHosts.put(requestCode, host);
            if (shouldShowRationale(page.getFragment(), perms)) {
                if (page instanceof RationaleListener) {
                    ((RationaleListener) page).onRationaleStart();
                }
                SupportRationaleDialog.newInstance(android.R.string.ok, android.R.string.cancel, rationale, requestCode, perms)
                        .show(page.getFragment().getChildFragmentManager(), RationaleDialog.class.getName());
                return;
            }
            page.getFragment().requestPermissions(perms, requestCode);
        }
    }

    /** Hands a permission result to the page permission requests are made from. */
    public static void dispatchToPage(int requestCode, String[] permissions, int[] grantResults) {
        RequestCallback page = currentPage == null ? null : currentPage.get();
        if (page != null) {
            dispatchResult(requestCode, permissions, grantResults, page);
        }
    }

    /** Told the permissions of a request its rationale was declined for. */
    public interface Callback {
        void onResult(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        return hasPermission(context, perms);
    }

    public static void requestPermissions(Object host, String rationale, int requestCode, String... perms) {
        requestPermission(host, rationale, requestCode, perms);
    }

    /** Asks the permissions from the fragment or activity, with no rationale. */
    static void requestPermissions(Object host, String[] perms, int requestCode) {
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(perms, requestCode);
        } else if (host instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
        }
    }

    // A permission denied before (and not for good) is asked again after its rationale.
    private static boolean shouldShowRationale(Fragment fragment, String[] perms) {
        for (String permission : perms) {
            if (fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /** No rationale is needed once the app holds the SDK's permissions. */
    public static boolean isRationaleDisabled() {
        return isGranted();
    }
}
