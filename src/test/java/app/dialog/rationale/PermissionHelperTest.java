/*
 * Checks the rationale flow of PermissionHelper. A page fragment is registered as the page in
 * front. When a permission needs a rationale, requestPermission shows a SupportRationaleDialog
 * among the page's child fragments instead of asking the system, and the dialog's positive button
 * then makes the system request. A denied result from dispatchResult leaves the task alone. A
 * grant calls the task's method that carries the same request code.
 */
package app.dialog.rationale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.event.EventType;

/**
 * A permission the user denied before is asked again only after its rationale dialog, from the
 * page in front; once it is granted, the method of the task that asked, marked with the request
 * code, runs again.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private static final String CAMERA = "android.permission.CAMERA";

    /**
     * Page is public and static with a default constructor, as the fragment manager needs; its
     * callbacks are empty because the test watches only the dialog and the task.
     */
    public static class Page extends Fragment implements PermissionHelper.RequestCallback {
        public Fragment getFragment() {
            return this;
        }

        public void onRequestFailed(int requestCode, String message, String code) {
        }

        public void onRequestError(String message) {
        }

        public void onRequestFlag(int requestCode, String message, boolean approve) {
        }

        public void onRequestEvent(int requestCode, String message, EventType type, Object... args) {
        }
    }

    static class Task {
        int runs;

        /**
         * The annotation value 7 ties this private method to request code 7, the code passed to
         * requestPermission and dispatchResult.
         */
        @MethodIdentifier(7)
        private void resume() {
            runs++;
        }
    }

    @Test
    public void theRationaleComesFirstAndTheTaskResumesOnceGranted() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        PermissionHelper.register(page);
        // Marks the permission as once denied, which is the case that makes the helper show the
        // rationale first.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        Task task = new Task();

        PermissionHelper.requestPermission(task, "why", 7, CAMERA);
        // Commits the dialog transaction and runs queued main-thread work so the dialog fragment
        // can be found by its tag.
        page.getChildFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        SupportRationaleDialog dialog = (SupportRationaleDialog) page.getChildFragmentManager()
                .findFragmentByTag(RationaleDialog.class.getName());
        assertNotNull(dialog);
        // No system request has been made yet, because the rationale must be accepted first.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the rationale sends the system request for exactly that one permission.
        assertArrayEquals(new String[]{CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        PermissionHelper.dispatchResult(7, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED}, page);
        // A denied result does not run the task.
        assertEquals(0, task.runs);
        // The task is requested again before the grant, and the grant then runs its code-7 method
        // once.
        PermissionHelper.requestPermission(task, "why", 7, CAMERA);
        PermissionHelper.dispatchResult(7, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED}, page);
        assertEquals(1, task.runs);
    }
}
