package com.zenranor.android.sdk.constants;

import app.sdk.main.Strings;

/**
 * Addresses of the SDK pages. Absent from the first commit: written with the members its callers
 * use, hidden like the rest of the SDK's strings.
 */
public class Constants {

    public static class SessionConstants {
        // 用户中心
        public static final String pageUrl = Strings.decode("");
    }

    private Constants() {
    }
}
