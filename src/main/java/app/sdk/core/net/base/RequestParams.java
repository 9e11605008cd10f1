package app.sdk.core.net.base;

/**
 * What an intercepting {@code ResponseCallback} does with a reply it took.
 */
public interface RequestParams {

    boolean getStatus();

    void perform(String response);
}
