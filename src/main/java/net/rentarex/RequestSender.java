/*
 * Sends ApiRequest objects through a single Volley RequestQueue that a static initializer creates
 * from the application context. send builds a StringRequest whose overrides read the ApiRequest
 * only when Volley asks for the URL, parameters, headers, body, content type or cache key; enqueue
 * and execute are send with method 1 and 0, Volley's POST and GET. post builds a MultipartRequest
 * instead and sends the parameter map or the body string as form parts, with files sent by
 * absolute path. Both apply a retry policy from the request's timeout and retry count, and both
 * route the outcome to the caller's Logger through successListener and errorListener, passing back
 * the method and the caller's extra objects.
 */
package net.rentarex;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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
import sdk.base.core.utils.ValueUtil;
import app.base.error.RequestError;

public class RequestSender {

    private static final String TAG = "oll";
    /**
     * Shared by every request; built once when the class loads, so ApolloApplication.getAppContext
     * must already return a context by then.
     */
    private static RequestQueue queue;

    static {
        if (null == queue) queue = Volley.newRequestQueue(ApolloApplication.getAppContext());
    }

    /**
     * 提交Post请求
     */
    synchronized public static void enqueue(final ApiRequest request, String tag, final Logger logger, final Object... params) {
        send(1, request, tag, logger, params);
    }

    /**
     * 以表单形式上传文件或者字符串参数
     *
     * @param request 请求参数
     * @param logger  反馈监听
     * @param params  参数
     */
    public static void post(final ApiRequest request, Logger logger, final Object... params) {
        // A null request is only logged, and the Logger is never called back.
        if (ValueUtil.isNull(request)) {
            Log.e(TAG, "请求实体为空！");
            return;
        }
        // The target is request.getPath(); the url set through Builder.setUrl is not used on this
        // path.
        Request<String> httpRequest = new MultipartRequest(request.getPath(), successListener(request, logger, params), errorListener(request, logger, params)) {
            @Override
            public Map<String, MultipartRequest.Part> getMultipartParams() {
                // Adds text parts to the map returned by the superclass rather than to a new map.
                Map<String, MultipartRequest.Part> datas = super.getMultipartParams();
                Map<String, String> params = request.getParams();
                // Without a parameter map, the body string is sent under the multipart key, and no
                // text part is added when that string is empty. Every text part is labeled
                // "multipart/form-data".
                if (ValueUtil.isNull(params)) {
                    params = new HashMap<String, String>();
                    String value = request.getBodyValue();
                    if (!TextUtils.isEmpty(value)) {
                        params.put(request.getMultipartKey(), value);
                    }
                }
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    String value = params.get(key);
                    datas.put(key, new MultipartRequest.Part("multipart/form-data", value));
                }
                return datas;
            }

            @Override
            public Map<String, String> getFileParams() {
                Map<String, String> textFiles = super.getFileParams();
                Map<String, File> files = request.getFiles();
                if (ValueUtil.isNotNull(files)) {
                    Set<String> textKeys = files.keySet();
                    for (String key : textKeys) {
                        File file = files.get(key);
                        // Null file entries are logged and skipped, so the rest of the files still
                        // upload.
                        if (ValueUtil.isNotNull(file)) {
                            textFiles.put(key, file.getAbsolutePath());
                        } else {
                            Log.e(TAG, "文件Key：" + key + " 指向的file对象为空");
                        }
                    }
                }
                return textFiles;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                Map<String, String> tempHeaders = request.getHeaders();
                // A non-empty caller map is used as the header map itself, so the gzip header
                // below is put into the caller's own map. Otherwise one header is sent, named by
                // getUserAgent ("User-Agent1" by default) with headerValue, when ValueUtil accepts
                // both.
                if (ValueUtil.isNotEmptyObject(tempHeaders)) {
                    headers = tempHeaders;
                } else {
                    String key = request.getUserAgent();
                    String value = request.getHeaderValue();
                    if (ValueUtil.isValidPattern(key) && ValueUtil.isNotNull(value)) {
                        headers.put(key, value);
                    }
                }
                // Adds the header only when it is missing, so a caller-supplied post-gzip value is
                // kept.
                if (request.isGzip() && !headers.containsKey("post-gzip")) {
                    headers.put("post-gzip", "gzip");
                }
                // An empty map falls back to Volley's default headers.
                return headers.isEmpty() ? super.getHeaders() : headers;
            }

            @Override
            public String getBodyContentType() {
                String contentType = request.getContentType();
                int encodingType = request.getEncodingType();
                // Uses a ContentType built from the request only when ValueUtil accepts both the
                // type string and the encoding number; otherwise Volley's default content type
                // applies.
                if (ValueUtil.isValidPattern(contentType) && ValueUtil.isNotEmptyObject(encodingType)) {
                    return new ContentType(contentType, encodingType).toString();
                }
                return super.getBodyContentType();
            }
        };
        int timeoutMs = request.getTimeoutMs();
        // A timeout of zero or less becomes 2500 ms. With a backoff multiplier of 1,
        // DefaultRetryPolicy doubles the timeout on each retry, for example 5000 ms then 10000 ms.
        timeoutMs = timeoutMs <= 0 ? 2500 : timeoutMs;
        httpRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, request.getMaxRetries(), 1f));
        // Multipart uploads are tagged with the app's package name, so cancelling that tag on the
        // queue cancels them.
        httpRequest.setTag(ApolloApplication.getAppContext().getPackageName());
        queue.add(httpRequest);
    }

    private static Listener<String> successListener(final ApiRequest request, final Logger logger, final Object... params) {
        return new Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (ValueUtil.isNotNull(logger)) {
                    // A null response is turned into "" before it reaches the Logger; the Logger's
                    // boolean result is ignored.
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
    synchronized public static void execute(final ApiRequest request, String tag, final Logger logger, final Object... params) {
        send(0, request, tag, logger, params);
    }

    /**
     * 提交请求
     */
    synchronized public static void send(final int method, final ApiRequest request, String tag, final Logger logger, final Object... params) {
        if (ValueUtil.isNull(request)) {
            Log.e(TAG, "请求实体为空！");
            return;
        }
        Request<String> httpRequest = new StringRequest(method, request.getPath(), successListener(request, logger, params), errorListener(request, logger, params)) {
            /**
             * 启用缓存时返回参数中缓存Key对应的值
             */
            @Override
            public String getCacheKey() {
                // When caching is on, the cache key is the parameter value stored under cacheKey;
                // a missing entry yields null rather than Volley's default key. An exception falls
                // back to the default key.
                if (request.isUseCache()) {
                    try {
                        return getParams().get(request.getCacheKey());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return super.getCacheKey();
            }

            // Prefers the request's url when ValueUtil.isValidPattern accepts it; otherwise uses
            // the path given to the constructor.
            public String baseUrl() {
                //未设置url时交由父类处理
                String url = request.getUrl();
                if (ValueUtil.isValidPattern(url)) {
                    return url;
                } else {
                    return super.getUrl();
                }
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = request.getParams();
                // Copies into a new map, so Volley never holds the caller's map. Without a map,
                // only the non-empty body string is sent, under the multipart key.
                Map<String, String> tempParams = new HashMap<>();
                if (ValueUtil.isNull(params)) {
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
            public String getUrl() {
                try {
                    Map<String, String> params = getParams();
                    // Only GET (method 0) moves parameters into the query string; for other
                    // methods Volley's default getBody form-encodes getParams instead. For
                    // example, "/a" becomes "/a?k=v", "/a?x=1" becomes "/a?x=1&k=v", and "/a?x=1&"
                    // gets "k=v" appended directly. The parameter order follows HashMap iteration.
                    if (getMethod() == 0 && ValueUtil.isNotEmptyObject(params)) {
                        List<ParamPair> paramPairs = new ArrayList<>();
                        Set<String> keys = params.keySet();
                        for (String key : keys) {
                            paramPairs.add(new ParamPair(key, params.get(key)));
                        }
                        String query = UrlEncoder.encode(paramPairs, Charset.defaultCharset().name());
                        String url = baseUrl();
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
                        return baseUrl();
                    }
                } catch (Exception e) {
                    // Any failure while building the query sends the base URL with no parameters.
                    return baseUrl();
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                Map<String, String> tempHeaders = request.getHeaders();
                if (ValueUtil.isNotEmptyObject(tempHeaders)) {
                    headers = tempHeaders;
                } else {
                    String key = request.getUserAgent();
                    String value = request.getHeaderValue();
                    if (ValueUtil.isValidPattern(key) && ValueUtil.isNotNull(value)) {
                        headers.put(key, value);
                    }
                }
                if (request.isGzip() && !headers.containsKey("post-gzip")) {
                    headers.put("post-gzip", "gzip");
                }
                return headers.isEmpty() ? super.getHeaders() : headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] body = request.bodyBytes;
                // Non-empty bodyBytes take precedence over the form body built from getParams.
                if (body != null && body.length > 0) {
                    return body;
                }
                return super.getBody();
            }

            /**
             * 启用压缩时返回参数中对应Key的值
             */
            public String gzipParam() {
                if (request.isGzip()) {
                    try {
                        Map<String, String> params = getParams();
                        return params.get(request.getMultipartParams());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public String getBodyContentType() {
                String contentType = request.getContentType();
                int encodingType = request.getEncodingType();
                if (ValueUtil.isValidPattern(contentType) && ValueUtil.isNotEmptyObject(encodingType)) {
                    return new ContentType(contentType, encodingType).toString();
                }
                return super.getBodyContentType();
            }
        };
        int timeoutMs = request.getTimeoutMs();
        timeoutMs = timeoutMs <= 0 ? 2500 : timeoutMs;
        httpRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, request.getMaxRetries(), 1f));
        // Tagged with the caller's tag, which can later be used to cancel the request from the
        // queue.
        httpRequest.setTag(tag);
        queue.add(httpRequest);
    }

    private static ErrorListener errorListener(final ApiRequest request, final Logger logger, final Object... params) {
        return new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (ValueUtil.isNotNull(logger)) {
                    // A null error gives an empty response string; otherwise the message is
                    // passed, which can itself be null. RequestError wraps the error as received,
                    // null included.
                    String response = error == null ? "" : error.getLocalizedMessage();
                    logger.logWithError(request.getMethod(), response, new RequestError(error), params);
                }
            }
        };
    }

}
