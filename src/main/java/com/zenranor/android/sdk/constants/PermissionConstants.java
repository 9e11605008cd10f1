/*
 * Holds one shared constant array whose two entries come from Strings.decode when the class loads.
 */
package com.zenranor.android.sdk.constants;

import app.sdk.main.Strings;

public class PermissionConstants {
    public static final String[] STORAGE_PERMISSION = new String[] {
            Strings.decode(""),
            Strings.decode(""),
    };

    /**
     * Private so the class cannot be instantiated.
     */
    private PermissionConstants() {
    }
}
