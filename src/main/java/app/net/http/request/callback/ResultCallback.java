package app.net.http.request.callback;

import app.sdk.core.net.base.RequestParams;

/**
 * A reply handler of the own SDK's requests: it takes the replies it accepts and acts on them.
 * Absent from the first commit: written from the handlers that implement it.
 */
public interface ResultCallback extends RequestParams {

    boolean accepts(String response);

    void handle(String response);

    boolean isEnabled();

    default ResultCallback asCallback() {
        return this;
    }

    @Override
    default boolean getStatus() {
        return isEnabled();
    }

    @Override
    default void perform(String response) {
        handle(response);
    }
}
