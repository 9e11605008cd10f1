package app.network.request;

import java.io.File;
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
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import sdk.base.core.utils.CryptoUtil;
import sdk.base.core.utils.ExecutorManager;
import sdk.base.core.utils.LowerCaseComparator;
import sdk.base.core.utils.ViewLifecycleUtil;

/**
 * multipart post请求
 */
public class MultipartPostRequest<T> extends HttpClientBase<T> {
    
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
                    if (request.getCheckInParams().getExtraHeaderValue() != null && !"".equals(request.getCheckInParams().getExtraHeaderValue())) {
                        builder.addHeader(StringCipherUtils.decryptWithDefaultKey("PyY5+TuPlYfJNecxS06gaiV1JKZIoqaN"), request.getCheckInParams().getExtraHeaderValue());
                    }

                    // 3、构建表单格式的请求体
                    MultipartBody.Builder multipart = new MultipartBody.Builder();
                    multipart.setType(MediaType.parse(StringCipherUtils.decryptWithDefaultKey("Oa2JpdDjjrPyXHTG3ZzHGO/ao/XkAYkP")));
                    Map<String, String> streamMap = request.getBodyParams();
                    if (null != streamMap && streamMap.size() > 0) {
                        Set<Map.Entry<String, String>> entries = streamMap.entrySet();
                        for (Map.Entry<String, String> entry : entries) {
                            String val = entry.getValue();
                            if (val == null || "".equals(val)) {
                                continue;
                            }

                            File file = new File(entry.getValue());
                            if (file.exists()) {
                                String fileName = file.getName();
                                multipart.addFormDataPart(entry.getKey(), fileName, RequestBody.create(MediaType.parse(StringCipherUtils.decryptWithDefaultKey("Oa2JpdDjjrPyXHTG3ZzHGO/ao/XkAYkP")), file));
                            }
                        }
                    }

                    // 4、使用校验体字段生成请求URL
                    Map<String, String> map = new TreeMap<>(new LowerCaseComparator());
                    map.put(StringCipherUtils.decryptWithDefaultKey("rH4RwpfLEX2qu+z/II5y6A=="), String.valueOf(request.getCheckInParams().getSignValue()));
                    map.put(StringCipherUtils.decryptWithDefaultKey("pCOPPfWgP90="), request.getBodyConfig().getSignId());
                    map.put(StringCipherUtils.decryptWithDefaultKey("qlHMqc7ku/1K771DTpPYgg=="), CryptoUtil.hashString(params));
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
                    builder.post(multipart.build());

                    // 5、发送请求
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
