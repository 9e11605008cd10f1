package base.common.core.request.callback;

import app.base.error.RequestError;
import app.sdk.core.net.base.RequestView;

/**
 * {@link RequestView} under the names its listeners implement.
 */
public interface AsyncCallback extends RequestView {

    void onCancel(int code, String message, boolean cancelled);

    void onStart(String message);

    void onEnd();

    void onError(int code, String message, RequestError error, Object... args);

    @Override
    default void onEvent(int code, String message, RequestError error, Object... args) {
        onError(code, message, error, args);
    }

    @Override
    default void onFlag(int code, String message, boolean flag) {
        onCancel(code, message, flag);
    }

    @Override
    default void showError(String message) {
        onStart(message);
    }

    @Override
    default void onFinish() {
        onEnd();
    }
}
