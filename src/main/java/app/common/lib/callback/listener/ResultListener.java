package app.common.lib.callback.listener;

import app.sdk.core.net.base.RequestView;

/**
 * {@link RequestView} under the names the tasks' listeners implement. Absent from the first
 * commit: written from its callers.
 */
public interface ResultListener extends RequestView {

    void onCancel();

    void onError(String message);

    /** The request starts, the wait before it is over. */
    default void hideLoading() {
    }

    /** The request is about to start. */
    default void onStart() {
    }

    @Override
    default void showError(String message) {
        onError(message);
    }

    @Override
    default void onFinish() {
        hideLoading();
    }
}
