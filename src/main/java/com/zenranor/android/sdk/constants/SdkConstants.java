package com.zenranor.android.sdk.constants;

import app.sdk.main.Strings;

/**
 * The SDK pages' argument keys and resource names. Absent from the first commit: written with the
 * members its callers use; the resource names hidden like the rest of the SDK's.
 */
public class SdkConstants {

    public static class ArgKeys {
        public static final String TITLE = "title";
        public static final String MESSAGE = "message";
    }

    public static class ViewIds {
        public static final String BACK = Strings.decode("");
        public static final String CLOSE = Strings.decode("");
        public static final String LOAD_WAIT = Strings.decode("");
    }

    public static class DrawableKeys {
        public static final String FEEDBACK = Strings.decode("");
    }

    private SdkConstants() {
    }
}
