package com.zenranor.android.sdk.constants;

import app.sdk.main.Strings;

/**
 * The session's names and values. Absent from the first commit: written with the members its
 * callers use, the names hidden like the rest of the SDK's strings.
 */
public class SessionConstants {

    public static final String appDirName = Strings.decode("");

    public static class ApiPaths {
        public static final String sessionKey = Strings.decode("");
    }

    private SessionConstants() {
    }
}
