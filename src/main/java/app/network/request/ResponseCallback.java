package app.network.request;

import java.io.IOException;

import app.base.error.RequestError;
import app.crypto.StringCipherUtils;
import app.sdk.core.net.callback.ResultCallback;
import llp.oll.pp.llp.handler.BaseResponseHandler;
import app.net.request.RequestBuilder2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ResponseCallback<T> extends BaseResponseHandler<T> implements Callback {

    public ResponseCallback(Object tag, RequestBuilder2 requestBuilder, Class<T> cls, ResultCallback<T> callback) {
        super(tag, requestBuilder, callback, cls);
    }

    // 请求响应回调
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (call.isCanceled()) {
            sendMessage(session.getRetries(), StringCipherUtils.decryptWithDefaultKey(""),
                    new RequestError());
        } else {
            if (response.isSuccessful()) {
                handleResponse(session.getRetries(), response.body().string());
            } else {
                sendMessage(session.getRetries(), StringCipherUtils.decryptWithDefaultKey(""),
                        new RequestError());
            }
        }

        try {
            response.close(); // 关闭流
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call call, IOException error) {
        // 请求失败回调
        if(session.isSilent()) {
            sendMessage(session.getRetries(), "", new RequestError(error));
        } else {
            sendMessage(session.getRetries(), StringCipherUtils.decryptWithDefaultKey(""),
                    new RequestError(error));
        }
    }
}
