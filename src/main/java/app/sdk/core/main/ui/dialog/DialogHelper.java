package app.sdk.core.main.ui.dialog;

/**
 * Callbacks of the SDK's dialogs.
 */
public class DialogHelper {

    /**
     * Told when a dialog has a result for the page that opened it.
     */
    public interface ResultCallback {
        void onResult();
    }
}
