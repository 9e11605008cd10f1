/*
 * Sends each request on the shared executor and chooses between the sender's execute and enqueue
 * calls from the builder's request mode. Both calls build the request from the builder, tag it and
 * wrap the caller's listener in a CallbackResponseHandler.
 */
package llp.oll.pp.llp.dispatch;

import com.syrenor.android.utils.app.ApolloApplication;

import app.sdk.core.net.callback.ResultCallback;
import llp.oll.pp.llp.handler.HttpClientBase;
import app.net.request.RequestBuilder2;
import net.rentarex.ApiRequest;
import net.rentarex.RequestSender;
import sdk.base.core.utils.ExecutorManager;

/**
 * 按请求模式（0 或 1）分发请求的分发器。
 */
public class GetRequestDispatcher<T> extends HttpClientBase<T> {

    @Override
    public void dispatch(final Object target, final Class<T> responseClz,
                         final RequestBuilder2 builder, final ResultCallback<T> listener) {
        // The builder is read and the request is built on the executor thread, not on the caller's
        // thread.
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiRequest.Builder requestBuilder = builder.getRequestBuilder();
                // Modes other than 0 and 1 fall into default, so nothing is sent and the listener
                // is never called.
                switch (builder.getRequestMode()) {
                    default:
                        break;
                    case 0: {
                        RequestSender sender = null;
                        // The tag is the application package name followed by the builder's tag,
                        // so package "p" with tag "list" gives "plist".
                        sender.execute(
                                requestBuilder.build(),
                                ApolloApplication.getAppContext().getPackageName() + builder.getTag(),
                                new CallbackResponseHandler(target, builder, responseClz, listener));
                        break;
                    }
                    case 1: {
                        RequestSender sender = null;
                        sender.enqueue(
                                requestBuilder.build(),
                                ApolloApplication.getAppContext().getPackageName() + builder.getTag(),
                                new CallbackResponseHandler(target, builder, responseClz, listener));
                        break;
                    }
                }
            }
        });
    }

}
