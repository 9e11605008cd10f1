/*
 * Declares the five callbacks a response handler reports to, plus aliases that each forward to one
 * of them. Code calling either name reaches the same implementation.
 */
package app.sdk.core.net.callback;

import app.base.error.RequestError;

/**
 * What a request's response handler reports to: {@code AsyncCallbackHandler} implements the first
 * five; the handlers call them also under the names below.
 */
public interface ResultCallback<T> {

    boolean onSuccess(int code, T response, String message);

    boolean onFailure(int code, String status, String message, String response);

    boolean onEvent(int code, String message, RequestError error, Object... args);

    void onFlag(int code, String message, boolean flag);

    void runOnMain(Runnable runnable);

    default boolean onServerStatus(int code, String status, String message, String response) {
        return onFailure(code, status, message, response);
    }

    /**
     * This has the same name as the four-argument onFailure but a different target: it goes to
     * onEvent with an empty args array, not to the server-status path.
     */
    default boolean onFailure(int code, String message, RequestError error) {
        return onEvent(code, message, error);
    }

    /**
     * The array is passed on as the varargs themselves, not wrapped as a single element.
     */
    default boolean sendMessage(int code, String message, RequestError error, Object[] args) {
        return onEvent(code, message, error, args);
    }

    default void onIntercepted(int code, String message, boolean flag) {
        onFlag(code, message, flag);
    }

    default void post(Runnable runnable) {
        runOnMain(runnable);
    }
}
