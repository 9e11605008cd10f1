package app.exit.base;

import app.net.request.AsyncCallbackHandler;
import app.net.request.RequestBuilder2;
import app.net.http.request.callback.ResultListener;
import app.task.core.RequestTask;
import com.zenranor.android.sdk.constants.SessionConstants;

public class TimedCallbackBase<T, L extends ResultListener> extends AsyncCallbackHandler<T, L> {
    public TimedCallbackBase(RequestBuilder2 builder, Class clazz) {
        super(builder, clazz);
    }

    // Each request and response stamps the current time
    @Override
    public final void executeWith(Object arg) {
        super.executeWith(arg);
        SessionConstants.expireTime = System.currentTimeMillis();
    }

    @Override
    public final boolean onSuccess(int code, T parsed, String desc) {
        SessionConstants.expireTime = System.currentTimeMillis();
        return super.onSuccess(code, parsed, desc);
    }

    @Override
    public final boolean onFailure(int code, String desc, String exdata, String res) {
        SessionConstants.expireTime = System.currentTimeMillis();
        return super.onFailure(code, desc, exdata, res);
    }

    @Override
    public boolean onEvent(int eventType, String desc, RequestTask task, Object ... args) {
        return super.onEvent(eventType, desc, task, args);
    }
}
