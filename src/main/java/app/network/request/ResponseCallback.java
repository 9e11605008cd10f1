package app.network.request;

import java.io.IOException;

import app.common.error.ApiError;
import app.crypto.StringCipherUtils;
import app.core.sdk.network.callback.ResultCallback;
import llp.oll.pp.llp.handler.BaseResponseHandler;
import app.net.request.RequestBuilder2;
import app.core.sdk.thirdparty.http.Call;
import app.core.sdk.thirdparty.http.Callback;
import app.core.sdk.thirdparty.http.Response;

public class ResponseCallback<T> extends BaseResponseHandler<T> implements Callback {

    public ResponseCallback(Object tag, RequestBuilder2 requestBuilder, Class<T> cls, ResultCallback<T> callback) {
        super(tag, requestBuilder, callback, cls);
    }

    // 请求响应回调
    @Override
    public void onResponse(Call call, Response response) {
        if (call.isCanceled()) {
            sendMessage(session.getRetries(), StringCipherUtils.decryptWithDefaultKey(""),
                    new ApiError());
        } else {
            if (response.isSuccessful()) {
                handleResponse(session.getRetries(), response.getBody().readString());
            } else {
                sendMessage(session.getRetries(), StringCipherUtils.decryptWithDefaultKey(""),
                        new ApiError());
            }
        }

        try {
            response.close(); // 关闭流
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Call call, IOException error) {
        // 请求失败回调
        if(session.isSilent()) {
            sendMessage(session.getRetries(), "", new ApiError(error));
        } else {
            sendMessage(session.getRetries(), StringCipherUtils.decryptWithDefaultKey(""),
                    new ApiError(error));
        }
    }
}
