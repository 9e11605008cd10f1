/*
 * Starts a mobile payment plugin with one string read from the order's map pay data and registers
 * itself as the plugin's result receiver, so the outcome arrives in onIpaynowTransResult and is
 * forwarded to the result callback. Errors while starting are reported as a submit.
 */
package app.pay.channel;

import android.app.Activity;

import com.pelsatra.sdk.StringDecoder;
import com.syrenor.android.pay.entity.CreateOrder;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

import java.util.Map;

/**
 * 移动支付
 */
public class IpaynowChannel extends BasePayChannel implements ReceivePayResult {

    /**
     * Created on the first pay with that call's activity and reused for every later pay on this
     * channel object.
     */
    private IpaynowPlugin plugin;

    @Override
    public boolean pay(Activity activity, String template, CreateOrder order, String expandInfo) {

        // A null order starts nothing and returns false without any callback.
        if (order != null) {
            try {
                Map payData = (Map) order.getPayData();
                String wapData = (String) payData.get(StringDecoder.decode(""));
                if (plugin == null) {
                    plugin = IpaynowPlugin.getInstance().init(activity);
                }
                // Called on each pay, before the loading view and receiver are set.
                plugin.unCkeckEnvironment();

                IpaynowLoading loading = plugin.getDefaultLoading();

                // Mini program environment 0, the plugin's default loading view and this object as
                // receiver are set before pay starts; setting this object as receiver is what
                // routes the outcome to onIpaynowTransResult.
                plugin.setMiniProgramEnv(0)
                        .setCustomLoading(loading)
                        .setCallResultReceiver(this)
                        .pay(wapData);
            } catch (Exception e) {
                e.printStackTrace();
                if (resultCallback != null) {
                    resultCallback.onSubmit(template, StringDecoder.decode(""), StringDecoder.decode(""));
                }
            }
        }

        return false;
    }

    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        // Only respCode decides the outcome; errorCode and respMsg are read but not passed on.
        String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;        //错误代码
        String respMsg = responseParams.respMsg;

        // Two decoded response codes are acted on, one meaning complete and the other intercept;
        // any other code produces no callback.
        if (StringDecoder.decode("").equals(respCode)) {
            if (resultCallback != null) {
                resultCallback.onComplete();
            }
        } else if (StringDecoder.decode("").equals(respCode)) {
            if (resultCallback != null) {
                resultCallback.onIntercept(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
    }
}
