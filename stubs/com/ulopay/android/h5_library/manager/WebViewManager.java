/*
 * Stand-in for the Ulopay H5 payment library (com.ulopay.android.h5_library), which no registry
 * serves: a billing service, not rebuilt here. It opens no payment page.
 */
package com.ulopay.android.h5_library.manager;

import android.app.Activity;

public class WebViewManager {

    public WebViewManager(Activity activity, boolean showLoading) {
    }

    public void showWeiXinView(String url) {
    }
}
