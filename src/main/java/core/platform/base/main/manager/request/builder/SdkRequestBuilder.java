package core.platform.base.main.manager.request.builder;

import java.util.LinkedList;
import java.util.Map;

import app.exit.handlers.DialogHandler;
import app.exit.handlers.ExitDialogHandler;
import app.exit.handlers.OrderQueryHandler;
import app.exit.handlers.RestartHandler;
import app.exit.handlers.StatusHandler;
import app.net.request.RequestBuilder2;
import app.net.request.ResponseCallback;
import app.sdk.core.SdkManager2;
import app.sdk.core.common.crypto.HexDigest;
import app.sdk.core.net.base.SignatureBuilder;
import app.sdk.core.net.base.SigningConfig;
import app.sdk.main.Strings;

/**
 * A request of the own SDK: signed for the game the SDK was started with, its replies handed to
 * the exit, restart, order and status handlers. Absent from the first commit: written from its
 * callers; each request gives its address and puts its values into {@link #getHeaders()}.
 */
public abstract class SdkRequestBuilder extends RequestBuilder2 implements SigningConfig {

    @Override
    public SigningConfig getSigningConfig() {
        return this;
    }

    @Override
    public SignatureBuilder getSignatureBuilder() {
        return new Signer();
    }

    @Override
    public LinkedList<ResponseCallback> getCallbacks() {
        LinkedList<ResponseCallback> callbacks = new LinkedList<>();
        callbacks.add(new ExitDialogHandler());
        callbacks.add(new DialogHandler());
        callbacks.add(new RestartHandler());
        callbacks.add(new OrderQueryHandler());
        callbacks.add(new StatusHandler());
        return callbacks;
    }

    @Override
    public String getEncodingType() {
        return Strings.decode("");
    }

    @Override
    public String getCmd() {
        return Strings.decode("");
    }

    @Override
    public Map<String, String> getParams() {
        return getHeaders();
    }

    @Override
    public String getAppId() {
        return SdkManager2.getInstance().getGameId();
    }

    @Override
    public String getSecret() {
        return SdkManager2.getInstance().getGameKey();
    }

    @Override
    public String getSecretPrefix() {
        return getSecret();
    }

    @Override
    public String getSecretSuffix() {
        return Strings.decode("");
    }

    @Override
    public String getKey() {
        return getSecret();
    }

    /** Signs with the digest of the content and the key; the body goes as a form parameter. */
    public class Signer implements SignatureBuilder {

        @Override
        public String sign(String content, String key) {
            return HexDigest.digestHex(content + key);
        }

        @Override
        public byte[] encodeBody(String body) {
            return null;
        }

        @Override
        public String getOptionalHeader() {
            return SdkManager2.getInstance().getCachedToken();
        }

        @Override
        public int getSignType() {
            try {
                return Integer.parseInt(SdkManager2.getInstance().getAppVerNo());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        @Override
        public String getUrl() {
            return SdkRequestBuilder.this.getBaseUrl();
        }

        @Override
        public String decode(String content, String key) {
            return content;
        }

        @Override
        public int getMode() {
            return 0;
        }

        @Override
        public String getContentType() {
            return Strings.decode("");
        }
    }
}
