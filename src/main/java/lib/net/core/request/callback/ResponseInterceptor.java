package lib.net.core.request.callback;

import app.net.http.request.callback.ResultCallback;

/**
 * {@link ResultCallback} under the names the super SDK's reply handlers implement.
 */
public interface ResponseInterceptor extends ResultCallback {

    boolean canHandle(String response);

    ResponseInterceptor getInterceptor();

    @Override
    default boolean accepts(String response) {
        return canHandle(response);
    }

    @Override
    default ResultCallback asCallback() {
        return getInterceptor();
    }
}
