/*
 * Listener with three no-argument callbacks: onInit, onReady and onClose.
 */
package app.sdk.main.listener;

public interface StateListener {

    void onInit();

    void onReady();

    void onClose();
}
