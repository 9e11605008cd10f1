/*
 * Listener with a no-argument event callback and an error callback carrying a message.
 */
package app.sdk.main.listener;

public interface MessageListener {

    void onEvent();

    void onError(String message);
}
