/*
 * Adapts the sender's success and error notifications onto BaseResponseHandler: bodies reported
 * through log go to processResponse, and failures go to the listener's onFailure.
 */
package llp.oll.pp.llp.dispatch;

import app.base.error.RequestError;
import app.crypto.StringCipherUtils;
import app.sdk.core.net.callback.ResultCallback;
import llp.oll.pp.llp.handler.BaseResponseHandler;
import app.net.request.RequestBuilder2;
import net.rentarex.Logger;

/**
 * 回调式响应处理器，把成功与失败回调交给 BaseResponseHandler 处理。
 */
public class CallbackResponseHandler<T> extends BaseResponseHandler<T> implements Logger {

    /**
     * The arguments are reordered for the superclass, which takes the listener before the response
     * class.
     */
    public CallbackResponseHandler(Object handleResponse, RequestBuilder2 requestSession, Class<T> responseClz, ResultCallback<T> listener) {
        super(handleResponse, requestSession, listener, responseClz);
    }

    @Override
    public boolean logWithError(int statusCode, String responseBody, RequestError failError, Object... reserved) {
        // Raw mode passes the server body through unchanged; otherwise the body is replaced by a
        // fixed decoded string.
        if (session.isRawResponseEnabled()) {
            sendMessageSimple(statusCode, responseBody, failError);
        } else {
            String string = StringCipherUtils.decryptWithDefaultKey("");
            sendMessageSimple(statusCode, string, failError);
        }
        // The result is false in both branches, whatever the listener does.
        return false;
    }

    @Override
    public boolean log(int statusCode, String responseBody, Object... reserved) {
        return processResponse(statusCode, responseBody);
    }

}
