/*
 * Opens a WeChat mini program to carry out a payment. The SDK app id and the mini program original
 * id come from a JSON pair held in packageName, and the launch path comes from the order's pay
 * data. When that input is missing or malformed, or when launching throws, resultCallback receives
 * onSubmit with decoded status strings.
 */
package app.pay.channel;

import android.app.Activity;

import com.syrenor.android.pay.entity.CreateOrder;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import com.pelsatra.sdk.StringDecoder;
import app.payment.IntentUtils;
import sdk.base.core.utils.JsonUtil;

public class MiniProgramPayChannel extends BasePayChannel {
    @Override
    public boolean pay(Activity activity, String payParams, CreateOrder order,
                        String packageName) {

        // Returns true without notifying any callback when there is no order or no packageName.
        if (order == null || packageName == null || packageName.isEmpty()) {
            return true;
        }

        // packageName 中记录[wxAppId, originalId]
        String[] wxParams = IntentUtils.parseJsonPair(packageName);
        // IntentUtils.parseJsonPair must give exactly two entries, and pay data must be present;
        // otherwise the failure is reported through onSubmit.
        if (order.getPayData() == null || wxParams == null || wxParams.length != 2) {
            if (resultCallback != null) {
                resultCallback.onSubmit(payParams, StringDecoder.decode(""), StringDecoder.decode(""));
            }
            return true;
        }
        Object argument = order.getPayData(); //往下用。
        try {
            // String pay data is parsed as it stands, and any other type is first serialized with
            // JsonUtil.
            String json = argument instanceof String ? (String) argument : JsonUtil.toJson(order.getPayData());
            final JSONObject objData = new JSONObject(json);

            // wxParams[0] registers the SDK app id, and wxParams[1] becomes the request's
            // userName.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, wxParams[0]);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = wxParams[1]; // 填小程序原始id
            req.path = objData.optString(StringDecoder.decode(""));
            req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);

        } catch (Exception e) {
            if (resultCallback != null) {
                resultCallback.onSubmit(payParams, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
        // Returns true on every path, including after a reported failure.
        return true;
    }

}
