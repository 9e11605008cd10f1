package net.rentarex;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.toolbox.aplpllo;
import com.android.volley.toolbox.laalaa;
import com.android.volley.toolbox.oapaoolo;
import com.android.volley.toolbox.oopallloa;
import com.syrenor.android.utils.app.ApolloApplication;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.common.base.net.http.ContentType;
import app.common.base.net.http.client.utils.UrlEncoder;
import app.common.base.net.http.message.ParamPair;
import app.common.base.util.ValidationUtil;
import app.network.volley.Request;
import app.network.volley.RequestError;
import app.network.volley.RequestQueue;
import llp.llp.pp.RetryPolicy;
import app.network.volley.response.ErrorListener;
import app.network.volley.response.SuccessListener;

public class RequestSender {

    private static final String TAG = "oll";
    private static RequestQueue queue;

    static {
        if (null == queue) queue = laalaa.pp(ApolloApplication.getAppContext());
    }

    /**
     * 提交Post请求
     */
    synchronized public static void sendPost(final ApiRequest request, String tag, final Logger logger, final Object... params) {
        send(1, request, tag, logger, params);
    }

    /**
     * 以表单形式上传文件或者字符串参数
     *
     * @param request 请求参数
     * @param logger  反馈监听
     * @param params  参数
     */
    public static void sendMultipart(final ApiRequest request, Logger logger, final Object... params) {
        if (ValidationUtil.isNull(request)) {
            Log.e(TAG, "请求实体为空！");
            return;
        }
        Request<String> httpRequest = new oopallloa(request.getPath(), successListener(request, logger, params), errorListener(request, logger, params)) {
            @Override
            public Map<String, oapaoolo.pp_2> laloooo() {
                Map<String, oapaoolo.pp_2> datas = super.laloooo();
                Map<String, String> params = request.getParams();
                if (ValidationUtil.isNull(params)) {
                    params = new HashMap<String, String>();
                    String value = request.getBodyValue();
                    if (!TextUtils.isEmpty(value)) {
                        params.put(request.getMultipartKey(), value);
                    }
                }
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    String value = params.get(key);
                    datas.put(key, new oapaoolo.pp_2("multipart/form-data", value));
                }
                return datas;
            }

            @Override
            public Map<String, String> oololao() {
                Map<String, String> textFiles = super.oololao();
                Map<String, File> files = request.getFiles();
                if (ValidationUtil.isNotNull(files)) {
                    Set<String> textKeys = files.keySet();
                    for (String key : textKeys) {
                        File file = files.get(key);
                        if (ValidationUtil.isNotNull(file)) {
                            textFiles.put(key, file.getAbsolutePath());
                        } else {
                            Log.e(TAG, "文件Key：" + key + " 指向的file对象为空");
                        }
                    }
                }
                return textFiles;
            }

            @Override
            public Map<String, String> oooaoooo() {
                Map<String, String> headers = new HashMap<>();
                Map<String, String> tempHeaders = request.getHeaders();
                if (ValidationUtil.isNotEmptyObject(tempHeaders)) {
                    headers = tempHeaders;
                } else {
                    String key = request.getUserAgent();
                    String value = request.getHeaderValue();
                    if (ValidationUtil.isValidPattern(key) && ValidationUtil.isNotNull((Object) value)) {
                        headers.put(key, value);
                    }
                }
                if (request.isGzip() && !headers.containsKey("post-gzip")) {
                    headers.put("post-gzip", "gzip");
                }
                return headers.isEmpty() ? super.oooaoooo() : headers;
            }

            @Override
            public ContentType polol() {
                String contentType = request.getContentType();
                int encodingType = request.getEncodingType();
                if (ValidationUtil.isValidPattern(contentType) && ValidationUtil.isNotEmptyObject(encodingType)) {
                    return new ContentType(contentType, encodingType);
                }
                return super.polol();
            }
        };
        int timeoutMs = request.getTimeoutMs();
        timeoutMs = timeoutMs <= 0 ? 2500 : timeoutMs;
        httpRequest.setRetryPolicy(new RetryPolicy(timeoutMs, request.getMaxRetries(), 1f));
        httpRequest.setTag(ApolloApplication.getAppContext().getPackageName());
        queue.add(httpRequest);
    }

    private static SuccessListener<String> successListener(final ApiRequest request, final Logger logger, final Object... params) {
        return new SuccessListener<String>() {
            @Override
            public void onSuccess(String response) {
                if (ValidationUtil.isNotNull(logger)) {
                    if (response == null) {
                        response = "";
                    }
                    logger.log(request.getMethod(), response, params);
                }
            }
        };
    }

    /**
     * 提交Get请求
     */
    synchronized public static void sendGet(final ApiRequest request, String tag, final Logger logger, final Object... params) {
        send(0, request, tag, logger, params);
    }

    /**
     * 提交请求
     */
    synchronized public static void send(final int method, final ApiRequest request, String tag, final Logger logger, final Object... params) {
        if (ValidationUtil.isNull(request)) {
            Log.e(TAG, "请求实体为空！");
            return;
        }
        Request<String> httpRequest = new aplpllo(method, request.getPath(), successListener(request, logger, params), errorListener(request, logger, params)) {
            /**
             * 启用缓存时返回参数中缓存Key对应的值
             */
            @Override
            public String aplpllo() {
                if (request.isUseCache()) {
                    try {
                        String cache = (String) oapaoolo().get(request.getCacheKey());
                        return cache;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return super.aplpllo();
            }

            @Override
            public String llp() {
                //未设置url时交由父类处理
                String url = request.getUrl();
                if (ValidationUtil.isValidPattern(url)) {
                    return url;
                } else {
                    return super.llp();
                }
            }

            @Override
            protected Map<String, String> oapaoolo() {
                Map<String, String> params = request.getParams();
                Map<String, String> tempParams = new HashMap<>();
                if (ValidationUtil.isNull(params)) {
                    String key = request.getMultipartKey();
                    String value = request.getBodyValue();
                    //如果单独存在field或者body值的话
                    if (!TextUtils.isEmpty(value)) {
                        tempParams.put(key, value);
                    }
                } else {
                    Set<String> keys = params.keySet();
                    for (String key : keys) {
                        String value = params.get(key);
                        tempParams.put(key, value);
                    }
                }
                return tempParams;
            }

            @Override
            public String ol() {
                try {
                    Map<String, String> params = oapaoolo();
                    if (getMethod() == 0 && ValidationUtil.isNotEmptyObject(params)) {
                        List<ParamPair> paramPairs = new ArrayList<>();
                        Set<String> keys = params.keySet();
                        for (String key : keys) {
                            paramPairs.add(new ParamPair(key, params.get(key)));
                        }
                        String query = UrlEncoder.encode(paramPairs, Charset.defaultCharset().name());
                        String url = super.ol();
                        if (url.contains("?")) {
                            if (url.endsWith("&")) {
                                url = url.concat(query);
                            } else {
                                url = url.concat(String.format("&%s", query));
                            }
                        } else {
                            url = url.concat(String.format("?%s", query));
                        }
                        return url;
                    } else {
                        return super.ol();
                    }
                } catch (Exception e) {
                    return super.ol();
                }
            }

            @Override
            public Map<String, String> oooaoooo() {
                Map<String, String> headers = new HashMap<>();
                Map<String, String> tempHeaders = request.getHeaders();
                if (ValidationUtil.isNotEmptyObject(tempHeaders)) {
                    headers = tempHeaders;
                } else {
                    String key = request.getUserAgent();
                    String value = request.getHeaderValue();
                    if (ValidationUtil.isValidPattern(key) && ValidationUtil.isNotNull((Object) value)) {
                        headers.put(key, value);
                    }
                }
                if (request.isGzip() && !headers.containsKey("post-gzip")) {
                    headers.put("post-gzip", "gzip");
                }
                return headers.isEmpty() ? super.oooaoooo() : headers;
            }

            @Override
            public byte[] pp() {
                byte[] body = request.bodyBytes;
                if (body != null && body.length > 0) {
                    return body;
                }
                return super.pp();
            }

            /**
             * 启用压缩时返回参数中对应Key的值
             */
            @Override
            public String oopo() {
                if (request.isGzip()) {
                    try {
                        Map<String, String> params = oapaoolo();
                        return params.get(request.getMultipartParams());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return super.oopo();
            }

            @Override
            public ContentType polol() {
                String contentType = request.getContentType();
                int encodingType = request.getEncodingType();
                if (ValidationUtil.isValidPattern(contentType) && ValidationUtil.isNotEmptyObject(encodingType)) {
                    return new ContentType(contentType, encodingType);
                }
                return super.polol();
            }
        };
        int timeoutMs = request.getTimeoutMs();
        timeoutMs = timeoutMs <= 0 ? 2500 : timeoutMs;
        httpRequest.setRetryPolicy(new RetryPolicy(timeoutMs, request.getMaxRetries(), 1f));
        httpRequest.setTag(tag);
        queue.add(httpRequest);
    }

    private static ErrorListener errorListener(final ApiRequest request, final Logger logger, final Object... params) {
        return new ErrorListener() {
            @Override
            public void onError(RequestError error) {
                if (ValidationUtil.isNotNull(logger)) {
                    String response = error == null ? "" : error.getLocalizedMessage();
                    logger.logWithError(request.getMethod(), response, error, params);
                }
            }
        };
    }

}
