package com.zenranor.android.sdk.constants;

import app.sdk.main.Strings;

/**
 * Resource names of the SDK pages. Absent from the first commit: written with the members its
 * callers use, the names hidden like the rest of the SDK's.
 */
public class ResNames {

    public static class Id {
        public static final String closeButtonId = Strings.decode("");
        public static final String closeIconId = Strings.decode("");
    }

    public static class Drawable {
        public static final String closeIconRes = Strings.decode("");
    }

    private ResNames() {
    }
}
