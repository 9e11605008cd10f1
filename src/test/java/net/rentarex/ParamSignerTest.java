package net.rentarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.sdk.core.common.crypto.HexDigest;
import app.sdk.core.net.base.SignatureBuilder;
import app.sdk.core.net.base.SigningConfig;

/** The signed address a web page is loaded with: its own query kept, the clock added, the whole signed. */
@RunWith(RobolectricTestRunner.class)
public class ParamSignerTest {

    /** Signs by joining content and key, so the result shows what was signed with what. */
    static class Signer implements SignatureBuilder {
        public String sign(String content, String key) { return content + "|" + key; }
        public byte[] encodeBody(String body) { return null; }
        public String getOptionalHeader() { return ""; }
        public int getSignType() { return 7; }
        public String getUrl() { return null; }
        public String decode(String content, String key) { return content; }
        public int getMode() { return 0; }
        public String getContentType() { return "application/json"; }
    }

    static class Config implements SigningConfig {
        public String getCmd() { return "cmd"; }
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("b", "2");
            params.put("A", "1");
            return params;
        }
        public String getAppId() { return "app"; }
        public String getSecret() { return "secret"; }
        public String getSecretPrefix() { return "pre"; }
        public String getSecretSuffix() { return "suf"; }
        public String getKey() { return "key"; }
    }

    @Test
    public void pageUrlIsSignedWithItsQueryAndTheClock() {
        Signer signer = new Signer();
        Config config = new Config();
        // the header: the signing params sorted without case, one last char dropped, signed with the secret
        String cipherText = ParamSigner.buildQueryUrl(signer, config);
        assertEquals("A1b|secret", cipherText);

        Map<String, String> pageParams = new HashMap<>();
        pageParams.put("theme", "dark");
        String url = ParamSigner.buildSignedUrl(config, "https://h5.test/page", cipherText, null, 7, pageParams);
        // the clock (under the hidden key) sorts first, then the page's own params; the last char is dropped
        Matcher m = Pattern.compile("^https://h5\\.test/page(\\d{13}themedar)(.*)$").matcher(url);
        assertTrue(url, m.find());
        assertEquals(HexDigest.digestHex(m.group(1) + "presuf"), m.group(2));
    }
}
