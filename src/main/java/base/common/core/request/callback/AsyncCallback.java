/*
 * Gives every RequestView method a default that runs down a chain of aliases ending in an empty
 * method. A listener overrides only the names it needs, and the rest do nothing. Overriding a link
 * stops the chain there: overriding onOrderStatus, for example, means onRequestEnd and onStart no
 * longer hear showError.
 */
package base.common.core.request.callback;

import app.base.error.RequestError;
import app.sdk.core.net.base.RequestView;

/**
 * {@link RequestView} under the names its listeners implement.
 */
public interface AsyncCallback extends RequestView {

    /**
     * This is the end of the onFlag chain; the flag arrives here as the cancelled argument.
     */
    default void onCancel(int code, String message, boolean cancelled) {
    }

    /**
     * This is the end of the showError chain: the error message lands here by default, despite the
     * name.
     */
    default void onStart(String message) {
    }

    /**
     * This is the end of the onFinish chain.
     */
    default void onEnd() {
    }

    /**
     * This is the end of the onEvent chain, with the args array passed along unchanged.
     */
    default void onError(int code, String message, RequestError error, Object... args) {
    }

    @Override
    default void onEvent(int code, String message, RequestError error, Object... args) {
        onException(code, message, error, args);
    }

    @Override
    default void onFlag(int code, String message, boolean flag) {
        onNetworkError(code, message, flag);
    }

    @Override
    default void showError(String message) {
        onError(message);
    }

    @Override
    default void onFinish() {
        // onFinish goes through the no-argument onCancel, not the three-argument one above.
        onCancel();
    }

    @Override
    default void onFailure(int code, String status, String message) {
        onServerError(code, status, message);
    }

    // The same slots under the names the pollers and the order-query service implement: each
    // hands on to the next name, so a listener answers under whichever name it overrides.

    default void onException(int code, String message, RequestError error, Object... args) {
        onRequestFailure(code, message, error, args);
    }

    default void onRequestFailure(int code, String message, RequestError error, Object... args) {
        onError(code, message, error, args);
    }

    default void onNetworkError(int code, String message, boolean flag) {
        onLoginRequired(code, message, flag);
    }

    default void onLoginRequired(int code, String message, boolean flag) {
        onCancel(code, message, flag);
    }

    default void onError(String message) {
        onOrderStatus(message);
    }

    default void onOrderStatus(String message) {
        onRequestEnd(message);
    }

    default void onRequestEnd(String message) {
        onStart(message);
    }

    default void onCancel() {
        onQueryComplete();
    }

    default void onQueryComplete() {
        onRequestStart();
    }

    default void onRequestStart() {
        onEnd();
    }

    default void onServerError(int code, String status, String message) {
        onRequestError(code, status, message);
    }

    default void onRequestError(int code, String status, String message) {
        onNotify(code, status, message);
    }

    /**
     * This is the end of the onFailure chain.
     */
    default void onNotify(int code, String status, String message) {
    }

    /**
     * No default here calls this; it answers false unless overridden.
     */
    default boolean onRequestSuccess(int code, String message, RequestError error, Object... args) {
        return false;
    }
}
