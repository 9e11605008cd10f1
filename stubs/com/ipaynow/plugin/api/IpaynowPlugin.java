/*
 * Stand-in for the Ipaynow payment plugin (com.ipaynow.plugin), which no registry serves: a billing
 * service, not rebuilt here. It takes no payment and answers each order unpaid (cancelled).
 * Only the members that IpaynowChannel calls.
 */
package com.ipaynow.plugin.api;

import android.app.Activity;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

public class IpaynowPlugin {

    private static IpaynowPlugin instance;

    private ReceivePayResult receiver;

    public static synchronized IpaynowPlugin getInstance() {
        if (instance == null) {
            instance = new IpaynowPlugin();
        }
        return instance;
    }

    public IpaynowPlugin init(Activity activity) {
        return this;
    }

    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }

    public IpaynowLoading getDefaultLoading() {
        return new IpaynowLoading();
    }

    public IpaynowPlugin setMiniProgramEnv(int env) {
        return this;
    }

    public IpaynowPlugin setCustomLoading(IpaynowLoading loading) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String payData) {
        if (receiver != null) {
            ResponseParams params = new ResponseParams();
            params.respCode = "02";
            params.errorCode = "";
            params.respMsg = "";
            receiver.onIpaynowTransResult(params);
        }
    }
}
