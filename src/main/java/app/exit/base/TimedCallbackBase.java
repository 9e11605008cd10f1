/*
 * Adds session-time tracking to AsyncCallbackHandler: every dispatch, success and failure writes
 * the current time to SessionConstants.expireTime. It also opens two override hooks. Failures
 * arrive through onFailureLocal and go to onFailureHandled, and successes arrive through
 * handleSuccess and go to onCallResult. Both hooks fall back to the parent behaviour when they are
 * not overridden.
 */
package app.exit.base;

import app.net.request.AsyncCallbackHandler;
import app.net.request.RequestBuilder2;
import app.sdk.core.net.base.RequestView;
import app.base.error.RequestError;
import com.zenranor.android.sdk.constants.SessionConstants;

public class TimedCallbackBase<T, L extends RequestView> extends AsyncCallbackHandler<T, L> {
    public TimedCallbackBase(RequestBuilder2 builder, Class clazz) {
        super(builder, clazz);
    }

    // Each request and response stamps the current time
    @Override
    public final void executeWith(Object arg) {
        // The stamp is written only after the parent dispatch returns, so an exception thrown
        // there leaves expireTime unchanged.
        super.executeWith(arg);
        SessionConstants.expireTime = System.currentTimeMillis();
    }

    @Override
    public boolean onSuccess(int code, T parsed, String desc) {
        // The stamp is written before the parent handles the result, so code reached from
        // super.onSuccess already sees the new time.
        SessionConstants.expireTime = System.currentTimeMillis();
        return super.onSuccess(code, parsed, desc);
    }

    @Override
    public final boolean onFailure(int code, String desc, String exdata, String res) {
        SessionConstants.expireTime = System.currentTimeMillis();
        return super.onFailure(code, desc, exdata, res);
    }

    @Override
    public boolean onEvent(int eventType, String desc, RequestError task, Object ... args) {
        return super.onEvent(eventType, desc, task, args);
    }

    // The tasks handle a failure by its code and message
    @Override
    public boolean onFailureLocal(int code, String desc, String exdata, String res) {
        // Any subclass override of onFailureHandled replaces the parent local failure handling for
        // every failure.
        return onFailureHandled(code, desc, exdata);
    }

    public boolean onFailureHandled(int code, String desc, String exdata) {
        // The raw response is dropped here, so the parent always receives null as res.
        return super.onFailureLocal(code, desc, exdata, null);
    }

    // The loaders take the parsed result by onCallResult
    @Override
    public boolean handleSuccess(int code, T parsed, String desc) {
        // Any subclass override of onCallResult replaces the parent success handling.
        return onCallResult(code, parsed, desc);
    }

    public boolean onCallResult(int code, T parsed, String desc) {
        // This is the default hook, which gives plain parent behaviour when it is not overridden.
        return super.handleSuccess(code, parsed, desc);
    }
}
