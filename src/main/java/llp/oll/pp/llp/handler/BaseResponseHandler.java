/*
 * Turns a raw response body into listener calls. processResponse decodes the body with the
 * session's signature builder and key. The decoded body then gets a status-only check, or is
 * offered to the session's response callbacks, or has its data field parsed into T and delivered.
 * Each listener call goes through a helper that first checks that the listener is still alive.
 */
package llp.oll.pp.llp.handler;

import java.util.LinkedList;

import app.base.error.RequestError;
import app.crypto.StringCipherUtils;
import app.sdk.core.net.base.RequestParams;
import app.sdk.core.net.callback.ResultCallback;
import app.sdk.core.net.base.SignatureBuilder;
import app.net.request.RequestBuilder2;
import app.net.request.ResponseCallback;
import sdk.base.core.utils.JsonUtil;
import sdk.base.core.utils.Logger;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ViewLifecycleUtil;

import org.json.JSONObject;

public class BaseResponseHandler<T> {

    /**
     * This target's liveness gates the parse-and-deliver branch, and it is used nowhere else.
     */
    protected final Object handleResponse;
    protected final Class<T> responseType;
    protected final RequestBuilder2 session;
    protected final ResultCallback<T> listener;

    public BaseResponseHandler(Object target, RequestBuilder2 session, ResultCallback<T> listener, Class<T> responseType) {
        this.handleResponse = target;
        this.session = session;
        this.listener = listener;
        this.responseType = responseType;
    }

    @SuppressWarnings("unchecked")
    protected boolean processResponse(int statusCode, String originalString) {
        // An empty body returns false without calling the listener.
        if (!ValueUtil.isNotEmpty(originalString)) {
            return false;
        }
        // Every path returns this, except the deliverResult calls, which return the listener's
        // onSuccess answer.
        boolean decryptionSuccess = false;
        SignatureBuilder helper = session.getSignatureBuilder();
        // Every later branch parses and forwards this decoded text, not the original body.
        final String proMsgStr = helper.decode(originalString, session.getCipherConfig().getKey());
        // 模式为 1 且解码结果与原文一致时，只检查状态字段
        if (helper.getMode() == 1
                && (helper.getMode() != 1 || originalString.equals(proMsgStr))) {
            // The status-only branch never reads the data field. A status other than the two
            // compared values goes to onServerStatus. Either compared value makes a built error
            // JSON go to onFailure, with the state code in the RequestError.
            try {
                JSONObject jsonObj = new JSONObject(proMsgStr);
                String stateCode = jsonObj.optString(StringCipherUtils.decryptWithDefaultKey(""));
                String status = jsonObj.optString(StringCipherUtils.decryptWithDefaultKey(""));
                if (!StringCipherUtils.decryptWithDefaultKey("").equals(status)
                        && !StringCipherUtils.decryptWithDefaultKey("").equals(status)) {
                    this.forwardResult(statusCode, status, stateCode, proMsgStr);
                } else {
                    JSONObject errorJsonObj = new JSONObject();
                    errorJsonObj.put(StringCipherUtils.decryptWithDefaultKey(""), StringCipherUtils.decryptWithDefaultKey(""));
                    errorJsonObj.put(StringCipherUtils.decryptWithDefaultKey(""), StringCipherUtils.decryptWithDefaultKey(""));
                    this.sendMessageSimple(statusCode, errorJsonObj.toString(), new RequestError(stateCode));
                }
            } catch (Exception e) {
                // Any JSON failure here, such as a body that is not an object, sends the decoded
                // body to onFailure.
                this.sendMessageSimple(statusCode, proMsgStr, new RequestError(e.getMessage()));
            }
        } else {
            // Callbacks are tried in list order, and the first whose onError accepts the body ends
            // processing.
            LinkedList<ResponseCallback> callbacks = session.getResponseCallbacks();
            if (callbacks != null && !callbacks.isEmpty()) {
                for (ResponseCallback delegate : callbacks) {
                    final String prey = proMsgStr;
                    if (delegate.onError(prey)) {
                        final RequestParams params = delegate.getParams();
                        // With params, onIntercepted receives the params' status and the params
                        // act on the body inside a Runnable handed to listener.post. Without
                        // params it receives false.
                        if (params != null) {
                            this.sendStatus(session.getRequestCode(), delegate.toString(), params.getStatus());
                            if (this.listener != null) {
                                this.listener.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RequestParams param = params;
                                        if (param != null) {
                                            param.perform(prey);
                                        }
                                    }
                                });
                            }
                        } else {
                            this.sendStatus(session.getRequestCode(), delegate.toString(), false);
                        }
                        return decryptionSuccess;
                    }
                }
            }
            // If the target is no longer alive, nothing is reported and false is returned.
            if (ViewLifecycleUtil.isViewAlive(this.handleResponse)) {
                final String prey = proMsgStr;
                try {
                    JSONObject jsonObj = new JSONObject(prey);
                    String stateCode = jsonObj.optString(StringCipherUtils.decryptWithDefaultKey(""));
                    String status = jsonObj.optString(StringCipherUtils.decryptWithDefaultKey(""));
                    // This is the same status test as the status-only branch, and a status that
                    // differs from both values stops here.
                    if (!StringCipherUtils.decryptWithDefaultKey("").equals(status)
                            && !StringCipherUtils.decryptWithDefaultKey("").equals(status)) {
                        this.forwardResult(statusCode, status, stateCode, prey);
                        return decryptionSuccess;
                    }
                    try {
                        String data = jsonObj.getString(StringCipherUtils.decryptWithDefaultKey(""));
                        // An empty data field delivers null to onSuccess. Each deliverResult call
                        // passes the session's request code, not the HTTP status.
                        if (!ValueUtil.isNotEmpty(data)) {
                            Logger.getInstance().print(new Object[]{session.getTag(), StringCipherUtils.decryptWithDefaultKey("")});
                            return this.deliverResult(session.getRequestCode(), null, stateCode);
                        }
                        // A String type receives the data text as is, so data {"id":1} arrives as
                        // that exact text. Any other type is parsed by JsonUtil.
                        if (responseType == String.class) {
                            Logger.getInstance().print(new Object[]{session.getTag(), StringCipherUtils.decryptWithDefaultKey("")});
                            return this.deliverResult(session.getRequestCode(), (T) data, stateCode);
                        }
                        Logger.getInstance().print(new Object[]{session.getTag(), StringCipherUtils.decryptWithDefaultKey("")});
                        T jsonObject = (T) JsonUtil.fromJson(data, responseType);
                        return this.deliverResult(session.getRequestCode(), jsonObject, stateCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                        JSONObject errorJsonObj = new JSONObject();
                        errorJsonObj.put(StringCipherUtils.decryptWithDefaultKey(""), StringCipherUtils.decryptWithDefaultKey(""));
                        errorJsonObj.put(StringCipherUtils.decryptWithDefaultKey(""), StringCipherUtils.decryptWithDefaultKey(""));
                        this.sendMessageSimple(statusCode, errorJsonObj.toString(), new RequestError(stateCode));
                    }
                } catch (Exception e) {
                    // This is reached when the decoded body is not a JSON object, and the
                    // exception text becomes the error.
                    this.sendMessageSimple(statusCode, prey, new RequestError(e.toString()));
                }
            }
        }
        return decryptionSuccess;
    }

    /**
     * handleResponse and sendMessage only forward to processResponse and sendMessageSimple.
     */
    protected boolean handleResponse(int statusCode, String originalString) {
        return processResponse(statusCode, originalString);
    }

    protected void sendMessage(int statusCode, String originalString, RequestError error) {
        sendMessageSimple(statusCode, originalString, error);
    }

    /**
     * When the listener is no longer alive this returns false. The three helpers below use the
     * same liveness check.
     */
    protected boolean deliverResult(int statusCode, T data, String statusMsg) {
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            return listener.onSuccess(statusCode, data, statusMsg);
        }
        return false;
    }

    /**
     * The JSON status arrives as statusCodeStr, and the state code arrives as statusMsg.
     */
    protected boolean forwardResult(int statusCode, String statusCodeStr, String statusMsg, String originalString) {
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            return listener.onServerStatus(statusCode, statusCodeStr, statusMsg, originalString);
        } else {
            return false;
        }
    }

    protected void sendMessageSimple(int statusCode, String originalString, RequestError error) {
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            listener.onFailure(statusCode, originalString, error);
        }
    }

    protected void sendStatus(int statusCode, String statusCodeStr, boolean targetStatus) {
        if (ViewLifecycleUtil.isViewAlive(listener)) {
            listener.onIntercepted(statusCode, statusCodeStr, targetStatus);
        }
    }

}
