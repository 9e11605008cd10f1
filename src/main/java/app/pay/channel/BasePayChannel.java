/*
 * Base for all payment channels: holds the gateway that takes a built pay request and the callback
 * told of outcomes, each set through its setter before pay runs.
 */
package app.pay.channel;

import android.content.Intent;

import app.web.callback.H5Callback;
import app.web.callback.PayListener;
import pay.facade.channel.PayStrategy;

/**
 * 支付方式抽象类
 */

public abstract class BasePayChannel implements PayStrategy {

    protected PayListener payGateway;
    protected H5Callback resultCallback;

    public void setPayGateway(PayListener listener) {
        this.payGateway = listener;
    }

    public void setResultCallback(H5Callback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Empty default, so channels that get no activity result need not override it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
