package app.network.request;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.base.error.RequestError;
import app.crypto.StringCipherUtils;
import app.sdk.core.net.callback.ResultCallback;
import llp.oll.pp.llp.handler.HttpClientBase;
import app.net.request.RequestBuilder2;
import net.rentarex.ParamSigner;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import sdk.base.core.utils.CryptoUtil;
import sdk.base.core.utils.ExecutorManager;
import sdk.base.core.utils.LowerCaseComparator;
import sdk.base.core.utils.ViewLifecycleUtil;

import org.json.JSONObject;

/**
 * json post请求
 */
public class JsonPostRequest<T> extends HttpClientBase<T> {
    
    @Override
    public void dispatch(final Object tag, final Class<T> cls, final RequestBuilder2 request, final ResultCallback<T> callback) {
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override public void run() {
                try {
                    initHttpClient();

                    // 1、请求构建器初始化
                    Request.Builder builder = new Request.Builder();

                    // 2、使用校验体生成请求头参数
                    String params = ParamSigner.buildAuthHeader(request.getCheckInParams(), request.getBodyConfig());
                    builder.addHeader(StringCipherUtils.decryptWithDefaultKey("AnqXUrlXoFSMN0GS8nmUeiV1JKZIoqaN" ), params);
                    builder.addHeader(StringCipherUtils.decryptWithDefaultKey("xE1HtgjKX3PmB3pdzQvCQg=="), StringCipherUtils.decryptWithDefaultKey("P7yX+RbOK4MldSSmSKKmjQ=="));
                    builder.addHeader(StringCipherUtils.decryptWithDefaultKey("KNWPDeFfi8oGwODR/0gXNA=="), StringCipherUtils.decryptWithDefaultKey("a7SNVsBv7D8="));
                    builder.addHeader(StringCipherUtils.decryptWithDefaultKey("PyY5+TuPlYeNtHy3UlloGw=="), request.getCheckInParams().getContentType());

                    // 3、构建JSON格式的请求体
                    JSONObject jsonObject = new JSONObject();
                    Map<String, String> bodyMap = request.getBodyParams();
                    if (null != bodyMap && bodyMap.size() > 0) {
                        Set<Map.Entry<String, String>> entries = bodyMap.entrySet();
                        for (Map.Entry<String, String> entry : entries) {
                            try {
                                String val = entry.getValue();
                                if (TextUtils.isEmpty(val)) {
                                    jsonObject.put(entry.getKey(), "");
                                } else {
                                    jsonObject.put(entry.getKey(), val);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // 4、处理JSON请求体，并尝试转换为字节
                    String jsonParams = request.getCheckInParams().encodeBody(jsonObject.toString(), request.getBodyConfig().getBodyKey());
                    byte[] paramsBytes = request.getCheckInParams().toBodyBytes(jsonParams);

                    // 5、构建请求体
                    RequestBody body = null;
                    if (paramsBytes != null) {
                        builder.addHeader(StringCipherUtils.decryptWithDefaultKey("PyY5+TuPlYfJNecxS06gaiV1JKZIoqaN"), StringCipherUtils.decryptWithDefaultKey("OheiY7904qs="));
                        body = RequestBody.create(MediaType.parse(request.getCheckInParams().getContentType()), paramsBytes);
                    } else {
                        body = RequestBody.create(MediaType.parse(request.getCheckInParams().getContentType()), jsonParams);
                    }

                    // 6、使用校验体字段生成请求URL
                    Map<String, String> map = new TreeMap<>(new LowerCaseComparator());
                    map.put(StringCipherUtils.decryptWithDefaultKey("rH4RwpfLEX2qu+z/II5y6A=="), String.valueOf(request.getCheckInParams().getSignValue()));
                    map.put(StringCipherUtils.decryptWithDefaultKey("pCOPPfWgP90="), request.getBodyConfig().getSignId());
                    map.put(StringCipherUtils.decryptWithDefaultKey("qlHMqc7ku/1K771DTpPYgg=="), CryptoUtil.hashString(params));
                    map.put(StringCipherUtils.decryptWithDefaultKey("UCelJcrhCvX4Ky8P5qqCmQ=="), CryptoUtil.hashString(jsonParams));
                    String baseURL = request.getBaseUrl();
                    String url = "";
                    // 基础地址已以分隔符结尾时直接拼接参数
                    if (baseURL.endsWith(StringCipherUtils.decryptWithDefaultKey("cEgAb4V6bj8="))) {
                        url = baseURL + ParamSigner.buildQuery(map, request.getBodyConfig());
                    } else {
                        String urlWithParams = ParamSigner.buildQuery(map, request.getBodyConfig());
                        url = baseURL + StringCipherUtils.decryptWithDefaultKey("cEgAb4V6bj8=") + urlWithParams;
                    }

                    builder.url(url);
                    builder.post(body);

                    // 7、发送请求
                    HttpClientBase.httpClient.newCall(builder.build()).enqueue(new ResponseCallback<T>(tag, request, cls, callback));

                } catch (Exception e) {
                    e.printStackTrace();
                    if (ViewLifecycleUtil.isViewAlive(callback)) {
                        callback.sendMessage(request.getRetries(), StringCipherUtils.decryptWithDefaultKey("CWgPvVxdgSJ95pHwUQlsL4q0z4VPAQztKJdIZymH2I8MEBRzfEFUmA=="), new RequestError(), new Object[0]);
                    }
                }
            }
        });
    }
}
