/*
 * Holds the settings for one HTTP request: method, path or URL, header map, form parameters,
 * files, raw body bytes or a body object, cache and gzip flags, timeout and retry count.
 * RequestSender reads these through the getters when it builds a Volley request. Callers fill an
 * instance only through the nested Builder, which writes the package-private fields of the single
 * ApiRequest it creates up front. Fields left unset keep their initial values, such as a 5000 ms
 * timeout, one retry and the parameter key "p".
 */
package net.rentarex;

import java.io.File;
import java.util.Map;

import sdk.base.core.utils.JsonUtil;
import sdk.base.core.utils.ValueUtil;

/**
 * @description： 网络请求参数实体，通过构建者 {@link Builder} 创建。
 */
public class ApiRequest {
    //请求方式
    int method;

    //路由path
    String path = "";

    String signingKey = "YOUR_APP_SECRET";

    //请求头、参数、文件
    Map<String, String> params;
    /**
     * The one form-parameter map: Builder.setParams and Builder.setMultipartParams both store into
     * it, and getParams returns it.
     */
    Map<String, String> multipartParams;
    /**
     * Files keyed by form field name; RequestSender.post sends each one by its absolute path.
     */
    Map<String, File> files;

    String appSecret = "YOUR_APP_SECRET";

    //body字节数组
    byte[] bodyBytes;
    //是否压缩
    boolean gzip = false;

    //BODY实体类
    Object bodyValue;

    //启用压缩时从参数中取值的Key
    String multipartValue = "";

    //url缓存启用
    boolean useCache = false;

    //缓存Key
    String cacheKey = "";

    //请求头的值，Key为userAgent
    String headerValue = "";

    //内容类型,有其他需要可以自己替换
    String contentType = "";

    //编码类型,有其他需要可以自己替换
    int encodingType = 0;

    //超时限制
    int timeoutMs = 5000;

    String extraInfo = "";

    String extraKey = "";

    //请求Key
    String multipartKey = "p";

    //url，未设置时交由父类处理
    String url;

    //用户代理
    String userAgent = "User-Agent1";
    //请求最大重连次数
    int maxRetries = 1;

    /**
     * Name under which RequestSender sends the body string when no parameter map was given.
     */
    public String getMultipartKey() {
        return multipartKey;
    }

    public Map<String, String> getParams() {
        return multipartParams;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    /**
     * Returns multipartValue, the parameter key that RequestSender's gzipParam looks up when gzip
     * is on.
     */
    public String getMultipartParams() {
        return multipartValue;
    }

    public boolean isGzip() {
        return gzip;
    }

    /**
     * A String body is returned as is, and any other non-null object is serialized with JsonUtil.
     * A null body, or a null from the conversion, becomes "", so callers never receive null.
     */
    public String getBodyValue() {
        String str = null;
        if (bodyValue instanceof String) {
            str = (String) bodyValue;
        } else if (ValueUtil.isNotNull(bodyValue)) {
            str = JsonUtil.toJson(bodyValue);
        }
        if (str == null) {
            str = "";
        }
        return str;
    }

    public String getHeaderValue() {
        return headerValue;
    }

    public int getMethod() {
        return method;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getEncodingType() {
        return encodingType;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Returns the map set by Builder.setHeaders, or null if it was never set.
     */
    public Map<String, String> getHeaders() {
        return params;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getPath() {
        return path;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    /**
     * Null unless Builder.setUrl was called; RequestSender then falls back on the path.
     */
    public String getUrl() {
        return url;
    }


    /**
     * 除build()外，此类中的方法都返回Builder本身，可链式调用。
     */
    public static class Builder {
        /**
         * Every setter mutates this one object, and build returns it without copying. Setters
         * called after build therefore change the already built request, and repeated build calls
         * return the same instance.
         */
        private ApiRequest request;

        public Builder() {
            request = new ApiRequest();
        }

        public Builder setPath(String path) {
            request.path = path;
            return this;
        }

        public Builder setMultipartParams(Map<String, String> multipartParams) {
            request.multipartParams = multipartParams;
            return this;
        }

        public Builder setMethod(int method) {
            request.method = method;
            return this;
        }

        /**
         * Writes the same field as setMultipartParams, so whichever of the two is called last
         * wins.
         */
        public Builder setParams(Map<String, String> params) {
            request.multipartParams = params;
            return this;
        }



        public Builder setTimeoutMs(int timeoutMs) {
            request.timeoutMs = timeoutMs;
            return this;
        }

        /**
         * Sets the cache flag. The key is stored only when the flag is true, so passing false
         * leaves any earlier cacheKey in place.
         */
        public Builder setCustomHeaders(boolean flag, String key) {
            request.useCache = flag;
            if (flag) {
                request.cacheKey = key;
            }
            return this;
        }

        public Builder setMaxRetries(int maxRetries) {
            request.setMaxRetries(maxRetries);
            return this;
        }

        public Builder setFiles(Map<String, File> files) {
            request.files = files;
            return this;
        }

        public ApiRequest build() {
            return request;
        }

        public Builder setUrl(String url) {
            this.request.url = url;
            return this;
        }

        /**
         * RequestSender.send's getBody reads this array directly; a non-empty array replaces
         * Volley's form-encoded body.
         */
        public Builder setBody(byte[] body) {
            this.request.bodyBytes = body;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            request.params = headers;
            return this;
        }
    }
}
