package com.quararex.password;

/**
 * What a request to the server came to: 0 and the body on success, else an error code and text.
 */
public class NetAccessResult {

    private final int code;
    private final String body;

    public NetAccessResult(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
