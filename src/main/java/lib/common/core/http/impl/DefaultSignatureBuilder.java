package lib.common.core.http.impl;

import app.sdk.core.net.base.SignatureBuilder;
import sdk.base.core.utils.CryptoUtil;

/**
 * Signs and encodes with the key it is given (XXTEA and Base64, see {@link CryptoUtil#encryptWithKey})
 * and decodes replies the same way; the body goes as a form parameter.
 */
public class DefaultSignatureBuilder implements SignatureBuilder {

    @Override
    public String sign(String content, String key) {
        return CryptoUtil.encryptWithKey(content, key);
    }

    @Override
    public byte[] encodeBody(String body) {
        return null;
    }

    @Override
    public String getOptionalHeader() {
        return null;
    }

    @Override
    public int getSignType() {
        return 0;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String decode(String content, String key) {
        return CryptoUtil.decryptBytesToString(content, key);
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }
}
