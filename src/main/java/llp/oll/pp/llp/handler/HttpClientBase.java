/*
 * Keeps one static OkHttp client shared by all subclasses and declares the dispatch method that
 * each subclass implements. The client is built lazily under a lock. It does not follow redirects,
 * it uses 300-second connect, read and write timeouts, and it retries failed connections. TLS uses
 * the platform's default trust managers.
 */
package llp.oll.pp.llp.handler;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import app.crypto.StringCipherUtils;
import app.sdk.core.net.callback.ResultCallback;
import app.net.request.RequestBuilder2;

/**
 * HTTP 请求基类：维护共享的 HTTP 客户端并声明分发接口。
 */
public abstract class HttpClientBase<T> {

    protected static OkHttpClient httpClient;
    private static final Object LOCK = new Object();

    /**
     * The second null check inside the lock stops a thread that waited behind the first builder
     * from building the client again.
     */
    protected static void initHttpClient() {
        if (httpClient == null) {
            synchronized (LOCK) {
                if (httpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .followRedirects(false)
                            .followSslRedirects(false)
                            .connectTimeout(300L, TimeUnit.SECONDS)
                            .readTimeout(300L, TimeUnit.SECONDS)
                            .writeTimeout(300L, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true);
                    // If TLS setup throws, the error is printed and the client is still built,
                    // with OkHttp's default socket factory.
                    try {
                        TrustManager[] trustManagers = createTrustManagers();
                        SSLContext sslContext = SSLContext.getInstance(StringCipherUtils.decryptWithDefaultKey(""));
                        sslContext.init(null, trustManagers, new SecureRandom());
                        X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
                        builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
                        builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    httpClient = builder.build();
                }
            }
        }
    }

    // 使用系统默认的证书校验
    private static TrustManager[] createTrustManagers() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trusted certificates.
        factory.init((KeyStore) null);
        return factory.getTrustManagers();
    }

    /**
     * Subclasses build and send the request described by the session. They pass the target on for
     * the liveness check in BaseResponseHandler.
     */
    public abstract void dispatch(Object target, Class<T> responseClz, RequestBuilder2 session, ResultCallback<T> listener);

}
