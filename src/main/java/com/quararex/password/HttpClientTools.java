/*
 * Sends HTTP GET requests to one host and returns a NetAccessResult holding a code and a body.
 * request first calls detectNetworkUrl, which inspects the active network and, for some mobile
 * APNs, points the base URL at a fixed gateway address unless HostCache reports an online host.
 * The flags it sets (directConnection, usingProxy) are read later by executeRequest, which adds an
 * X-Online-Host header, and by fetch, which clears the cached host on a 499 or marks the proxy
 * failed on an IOException. fetch maps the HTTP status to codes and retries once when the reply is
 * WML. The shared httpGet field is aborted and cleared in request's finally.
 */
package com.quararex.password;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import sdk.base.core.utils.Logger;

public class HttpClientTools {

    /**
     * Shared by fetch, executeRequest and request's finally block; holds the request currently in
     * flight.
     */
    private HttpGet httpGet;

    /**
     * False when detectNetworkUrl chose a gateway address. Together with usingProxy it decides the
     * header, the 499 handling and proxy-failure marking.
     */
    private boolean directConnection = true;

    /**
     * True when resolveUrl kept the real host because HostCache had an online host.
     */
    private boolean usingProxy = false;

    private String apnType = null;

    /**
     * Static, so the constructor's assignment sets it for every instance; readBody decodes with
     * it.
     */
    public static String encoding = "GB2312";

    private String host;

    public HttpClientTools(String host, String encoding) {
        this.host = host;
        this.host = this.host.startsWith("http://") ? this.host
                .substring(7) : this.host;
        this.encoding = encoding;
    }

    private String getProtocolPrefix() {
        return "http://";
    }

    private HttpClient createHttpClient() {
        return new DefaultHttpClient();
    }

    private HttpResponse executeRequest() throws IOException {
        // Only on the gateway path is the URL aimed at the gateway rather than the host, so the
        // real host is named in this header.
        if (!directConnection && !usingProxy) {
            httpGet.addHeader("X-Online-Host", host);
        }

        HttpClient httpClient = createHttpClient();
        HttpParams httpParams = httpClient.getParams();
        // Each call builds a fresh client with 30-second connect and read timeouts.
        HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
        return httpClient.execute(httpGet);
    }

    /*
     * 以GET方法连接url，并返回响应结果
     */
    private NetAccessResult fetch(Context ctx, String URL,
                                    StringBuilder logger) {
        // Runs one GET and returns code 0 with the body on HTTP 200, and fixed negative codes for
        // other statuses and for exceptions. It appends progress text to the caller's logger.
        logger.append("当前接入方式为:").append("\n\t\t\t\t\t").append("网络连接中...")
                .append("\n\t\t\t\t\t");
        try {
            HttpResponse httpResponse = null;
            httpGet = new HttpGet(URL);
            httpResponse = executeRequest();
            int respCode = 0;
            int statusCode = 0;
            String contentType = null;

            if (null != httpResponse
                    && null != httpResponse.getFirstHeader("Content-Type")) {
                contentType = httpResponse.getFirstHeader("Content-Type")
                        .getValue();
            }
            // A WML content type makes fetch abort and send the same GET once more, and the second
            // response is used whatever its type.
            if (contentType != null
                    && contentType.indexOf("text/vnd.wap.wml") != -1) {
                logger.append("移动资费页面，过滤！").append("\n\t\t\t\t\t");
                httpGet.abort();
                httpGet = null;
                httpGet = new HttpGet(URL);
                httpResponse = executeRequest();
            }

            // The status stays 0 when the response or its status line is missing, which falls into
            // the failure branch.
            if (null != httpResponse && null != httpResponse.getStatusLine()) {
                statusCode = httpResponse.getStatusLine().getStatusCode();
            }
            logger.append("HTTP Code :" + statusCode).append("\n\t\t\t\t\t");
            if (statusCode == HttpStatus.SC_OK) {
                logger.append("数据接收完毕").append("\n\t\t\t\t\t");
                respCode = 0;
                // readBody returns null on a decoding error, so a 200 can carry a null body.
                return new NetAccessResult(respCode, readBody(httpResponse));
            } else {
                logger.append("访问失败").append("\n\t\t\t\t\t");
                respCode = -10801305;
            }
            // A 499 on the gateway path without the cached host clears that cached online host.
            if (statusCode == 499 && !directConnection && !usingProxy) {
                HostCache.clearOnlineHost(ctx);
            }

            // The failure body packs the status and raw body, e.g. status 404 with body "x" gives
            // "http_code_404_resp_x".
            return new NetAccessResult(respCode, "http_code_" + statusCode
                    + "_resp_" + readBody(httpResponse));

        } catch (IOException e) {
            // An I/O error while going through the cached proxy host marks that proxy failed in
            // HostCache.
            if (!directConnection && usingProxy) {
                HostCache.markProxyFailed(ctx);
            }
            logger.append("联网发生异常").append("\n\t\t\t\t\t");

            return new NetAccessResult(-10801304,
                    e.getMessage());
        } catch (Exception ex) {
            logger.append("发生异常").append("\n\t\t\t\t\t");
            return new NetAccessResult(-10801307, ex.getMessage());
        }
    }

    /**
     * Decodes the entity with the static encoding and turns any exception into null.
     */
    private String readBody(HttpResponse resp) {
        try {
            return EntityUtils.toString(resp.getEntity(), encoding);
        } catch (Exception e) {
            return null;
        }
    }

    /*
     * 根据URL和参数向url发送GET请求，并返回响应实体
     */
    public NetAccessResult request(Context ctx, String path,
                                    String param) {
        // The logger collects a trace for one debug log entry. The URL is base plus path plus "?"
        // plus param.
        StringBuilder logger = new StringBuilder("\n\t\t\t\t\t");
        String baseUrl = detectNetworkUrl(ctx, logger) + path;
        String URL = baseUrl + "?" + param;
        // 请求参数和响应内容可能含有会话信息，不写入日志
        logger.append("URL:" + baseUrl).append("\n\t\t\t\t\t");
        logger.append("encoding " + encoding).append("\n\t\t\t\t\t");
        try {
            NetAccessResult result = fetch(ctx, URL, logger);
            logger.append("code=" + result.getCode() + " ").append("\n\t\t\t\t\t");
            return result;
        } catch (Exception e) {
            logger.append("error: " + e.getMessage()).append("\n\t\t\t\t\t");
            return new NetAccessResult(-10801307, e.getMessage());
        } finally {
            // The log is written and httpGet aborted whether fetch returned or threw; an abort
            // failure is only logged.
            Logger
                    .debug(
                            "HttpClientTools",
                            logger.toString());
            if (httpGet != null) {
                try {
                    httpGet.abort();
                } catch (Exception e) {
                    Logger.warn("HttpClientTools",
                            "发生异常：",
                            e);
                }
            }
            httpGet = null;
        }
    }

    /**
     * Starts from the direct URL and resets directConnection each call. It records apnType for the
     * log and switches to a gateway only for matching mobile APNs, returning the URL as computed
     * so far if anything throws.
     */
    private String detectNetworkUrl(Context context,
                                    StringBuilder logger) {
        String url = getProtocolPrefix() + host;
        directConnection = true;

        if (context == null) {
            Logger.info("HttpClientTools", "ctx is null");
            return url;
        }

        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = manager.getActiveNetworkInfo();
            if (ni != null && ni.isAvailable()) {
                String typeName = ni.getTypeName();
                String extraName = ni.getExtraInfo();
                // apnType takes the network's extra info, or "unknown" when there is none.
                if (typeName.equalsIgnoreCase("MOBILE")) {
                    if (extraName == null) {
                        apnType = "unknown";
                    } else {
                        apnType = extraName;
                    }
                    if (extraName != null) {
                        // These prefixes are compared in lower case, so "CMWAP" also matches.
                        if (extraName.toLowerCase().startsWith("cmwap")
                                || extraName.toLowerCase().startsWith("uniwap")
                                || extraName.toLowerCase().startsWith("3gwap")) {
                            url = resolveUrl(context,
                                    "http://10.0.0.172:80");
                            directConnection = false;
                            Logger
                                    .debug(
                                            "HttpClientTools",
                                            "切换到cmwap/uniwap/3gwap网络");
                        } else if (extraName.startsWith("#777")) {
                            // For an extra info beginning "#777", the "user" column of the
                            // preferred APN row decides the gateway.
                            Uri PREFERREDAPN_URI = Uri
                                    .parse("content://telephony/carriers/preferapn");
                            Cursor c = context.getContentResolver().query(
                                    PREFERREDAPN_URI, null, null, null, null);
                            if (c.getCount() > 0) {
                                c.moveToFirst();
                                String mRet = c.getString(c
                                        .getColumnIndex("user"));
                                // "ctwap" is matched case-sensitively and "wap"
                                // case-insensitively; "ctnet", "card" and other values keep the
                                // direct URL.
                                if (mRet != null && !mRet.equals("")) {
                                    if (mRet.startsWith("ctwap")) {
                                        url = resolveUrl(context,
                                                "http://10.0.0.200:80");
                                        directConnection = false;
                                        Logger
                                                .debug(
                                                        "HttpClientTools",
                                                        "切换到ctwap网络");
                                    } else if (mRet.toLowerCase().startsWith(
                                            "wap")) {
                                        url = resolveUrl(context,
                                                "http://10.0.0.200:80");
                                        directConnection = false;
                                        Logger
                                                .debug(
                                                        "HttpClientTools",
                                                        "切换到ctwap网络");
                                    } else if (mRet.startsWith("ctnet")) {

                                    } else if (mRet.toLowerCase().startsWith(
                                            "card")) {

                                    }
                                }
                            }
                            c.close();
                        }
                    }
                } else if (typeName.equalsIgnoreCase("WIFI")
                        || typeName.equalsIgnoreCase("WI FI")) {
                    // Wi-Fi keeps the direct URL and only sets apnType.
                    apnType = "wifi";
                }
            }
        } catch (Exception ex) {
            Logger
                    .error("HttpClientTools",
                            "error",
                            ex);
        }
        logger.append("apntype:" + apnType).append("\n\t\t\t\t\t");
        return url;
    }

    /**
     * With an online host cached, returns the real host URL and sets usingProxy; otherwise returns
     * the given gateway URL.
     */
    private String resolveUrl(Context context, String url) {
        if (HostCache.hasOnlineHost(context)) {
            usingProxy = true;
            return getProtocolPrefix() + host;
        } else {
            usingProxy = false;
            return url;
        }
    }
}
