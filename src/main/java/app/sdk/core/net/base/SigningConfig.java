package app.sdk.core.net.base;

import java.util.Map;

/**
 * What a request is signed with: its command, parameters, app id and secrets.
 */
public interface SigningConfig {

    String getCmd();

    Map<String, String> getParams();

    String getAppId();

    String getSecret();

    String getSecretPrefix();

    String getSecretSuffix();

    /** The key the reply is decoded with. */
    String getKey();

    default String getBodyKey() {
        return getCmd();
    }

    default String getSignId() {
        return getAppId();
    }
}
