/*
 * Callback interface with one method for confirmation and one for cancellation.
 */
package app.sdk.main.listener;

public interface ActionCallback {

    void onConfirm();
    void onCancel();
}
