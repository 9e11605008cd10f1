package com.pelsatra.sdk.config;

/**
 * {@link AuthManager} under the name its callers use.
 */
public class LoginStore extends AuthManager {
}
