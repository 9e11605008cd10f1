// Stands in for the sign-in SDK's OpenAPI (com.quararex.woa.android), which no registry serves.
package com.quararex.woa.android;

import android.content.Context;

/**
 * The sign-in service as it answers with nobody signed in through it: no user id, no text of its
 * own for a status code, and a login feedback that nothing listens to.
 */
public class OpenAPI {

    public static String getUserId(Context context) {
        return null;
    }

    public static String getStatusText(int code) {
        return null;
    }

    public static void loginFeedBack(Context context, boolean success, Integer code, String token) {
    }
}
