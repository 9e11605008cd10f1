// Stands in for the sign-in SDK's result callback (com.quararex.woa.android.callback), which no registry serves.
package com.quararex.woa.android.callback;

/**
 * Hears the result code and message of a sign-in SDK call.
 */
public interface CallBack {

    void callBack(int code, String message);
}
