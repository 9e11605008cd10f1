package app.sdk.core.net.base;

/**
 * Signs and encodes a request's body and decodes its reply. The request classes over OkHttp ask for
 * the same things under the names given by default here.
 */
public interface SignatureBuilder {

    String sign(String content, String key);

    /** The body as bytes, or null to send it as a form parameter. */
    byte[] encodeBody(String body);

    String getOptionalHeader();

    int getSignType();

    String getUrl();

    String decode(String content, String key);

    int getMode();

    String getContentType();

    default String encodeBody(String content, String key) {
        return sign(content, key);
    }

    default byte[] toBodyBytes(String body) {
        return encodeBody(body);
    }

    default int getSignValue() {
        return getSignType();
    }

    default String getExtraHeaderValue() {
        return getOptionalHeader();
    }

    default String getSignKey() {
        return getOptionalHeader();
    }

    default int getSecret() {
        return getSignType();
    }
}
