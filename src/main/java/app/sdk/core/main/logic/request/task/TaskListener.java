/*
 * Adapts RequestView to the names the task listeners implement. onEvent, showError and onFinish
 * forward to onFailureCode, onProgress and onCancel. An implementer therefore writes those three
 * plus the still-abstract onFailure and onFlag.
 */
package app.sdk.core.main.logic.request.task;

import app.base.error.RequestError;
import app.sdk.core.net.base.RequestView;

/**
 * {@link RequestView} under the names the SDK core's task listeners implement.
 */
public interface TaskListener extends RequestView {

    void onProgress(String message);

    void onFailureCode(int code, String message, RequestError error, Object... extra);

    void onCancel();

    @Override
    default void onEvent(int code, String message, RequestError error, Object... args) {
        onFailureCode(code, message, error, args);
    }

    @Override
    default void showError(String message) {
        onProgress(message);
    }

    @Override
    default void onFinish() {
        // A finished request is reported as onCancel, so an implementer cannot tell finish from
        // cancel by this method alone.
        onCancel();
    }
}
