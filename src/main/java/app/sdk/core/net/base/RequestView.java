package app.sdk.core.net.base;

import app.base.error.RequestError;

/**
 * The view side of a request: what {@code AsyncCallbackHandler} tells its listener on the main thread.
 */
public interface RequestView {

    void onFailure(int code, String status, String message);

    void onEvent(int code, String message, RequestError error, Object... args);

    void onFlag(int code, String message, boolean flag);

    void showError(String message);

    void onFinish();
}
