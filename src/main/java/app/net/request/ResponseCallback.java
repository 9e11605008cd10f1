/*
 * Base for the callbacks listed by RequestBuilder2.getCallbacks: it holds the request params set
 * on it and reports errors as a string.
 */
package app.net.request;

import app.sdk.core.net.base.RequestParams;

// ---------- 核心回调 ----------
public abstract class ResponseCallback {

    protected RequestParams params;
    public RequestParams getParams() {
        return params;
    }
    public void setParams(RequestParams params) {
        this.params = params;
    }

    public abstract boolean onError(String exception);
}
