package app.util.base.permission.callback;

import java.util.List;

/**
 * What a permission request tells the page that made it: the permissions granted and those denied.
 */
public interface PermissionCallbacks {

    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
