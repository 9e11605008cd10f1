/*
 * Sends a post request on the shared executor, using the builder's request resolved with argument
 * 1 and routing the reply through a CallbackResponseHandler.
 */
package llp.oll.pp.llp.dispatch;

import app.sdk.core.net.callback.ResultCallback;
import llp.oll.pp.llp.handler.HttpClientBase;
import app.net.request.RequestBuilder2;
import net.rentarex.RequestSender;
import sdk.base.core.utils.ExecutorManager;

/**
 * 使用 resolveRequest(1) 构建并发送请求的分发器。
 */
public class PostRequestDispatcher<T> extends HttpClientBase<T> {

    @Override
    public void dispatch(final Object target, final Class<T> responseClz,
                         final RequestBuilder2 builder, final ResultCallback<T> listener) {
        ExecutorManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                RequestSender sender = null;
                // Unlike GetRequestDispatcher, no tag is passed and there is no mode switch.
                sender.post(
                        builder.resolveRequest(1).build(),
                        new CallbackResponseHandler<T>(target, builder, responseClz, listener));
            }
        });
    }

}
