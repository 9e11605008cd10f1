package lib.util.base.callback.listener;

import app.sdk.core.net.base.RequestView;

/**
 * {@link RequestView} under the names the heartbeat services implement.
 */
public interface ServiceCallback extends RequestView {

    void onMessage(String message);

    @Override
    default void showError(String message) {
        onMessage(message);
    }
}
