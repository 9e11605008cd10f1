/*
 * Carries a user token and a user code, both plain strings that stay null until set, with no
 * validation.
 */
package com.syrenor.plugin.model;

/**
 * What the game is told on login.
 */
public class LoginResponse {

    private String UserToken;
    private String UserCode;

    public String getUserToken() {
        return UserToken;
    }

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }
}
