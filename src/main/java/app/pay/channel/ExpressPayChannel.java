/*
 * Copies selected fields of the order's map pay data into a JSON request, starts an external
 * client activity with it for a result, and later turns that activity's result into a complete,
 * submit or intercept call on the result callback. The request code links the two halves, so the
 * host activity has to forward its activity results to onActivityResult here for the outcome to be
 * reported.
 */
package app.pay.channel;

import android.app.Activity;
import android.content.Intent;

import com.pelsatra.sdk.StringDecoder;
import com.syrenor.android.pay.entity.CreateOrder;
import com.zaltedex.express.smc.ExpressSmcClientActivity;
import com.zaltedex.express.smc.model.PaymentStatus;
import com.zaltedex.express.smc.model.ServiceEnvironment;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressPayChannel extends BasePayChannel{

    /**
     * Request code given to startActivityForResult and checked in onActivityResult; changing it on
     * one side only would make every result ignored.
     */
    public static final int REQUESTCODE = 1001;//快捷支付

    @Override
    public boolean pay(Activity activity, String template, CreateOrder order, String expandInfo){
        Map payData = (Map) order.getPayData();
        // With no data nothing is launched and the callback is not told; the method just returns
        // false.
        if (payData == null || payData.isEmpty()) {
            return false;
        }

        // Each put copies one value from the map under a decoded key; a missing key yields null,
        // and JSONObject.put with a null value removes that name, so absent fields are simply left
        // out of the request.
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(""), payData.get(StringDecoder.decode("")));
            json.put(StringDecoder.decode(""), payData.get(StringDecoder.decode("")));
            json.put(StringDecoder.decode(""), payData.get(StringDecoder.decode("")));
            json.put(StringDecoder.decode(""), payData.get(StringDecoder.decode("")));
            json.put(StringDecoder.decode(""), payData.get(StringDecoder.decode("")));
            json.put(StringDecoder.decode(""), payData.get(StringDecoder.decode("")));
            json.put(StringDecoder.decode(""), payData.get(StringDecoder.decode("")));
            json.put(StringDecoder.decode(""), payData.get(StringDecoder.decode("")));
            json.put(StringDecoder.decode(""), payData.get(StringDecoder.decode("")));
            json.put(StringDecoder.decode(""), payData.get(StringDecoder.decode("")));
            json.put(StringDecoder.decode(""), payData.get(StringDecoder.decode("")));
            json.put(StringDecoder.decode(""), payData.get(StringDecoder.decode("")));
            json.put(StringDecoder.decode(""), payData.get(StringDecoder.decode("")));
            json.put(StringDecoder.decode(""), payData.get(StringDecoder.decode("")));
            json.put(StringDecoder.decode(""), payData.get(StringDecoder.decode("")));
            json.put(StringDecoder.decode(""), payData.get(StringDecoder.decode("")));
            json.put(StringDecoder.decode(""), payData.get(StringDecoder.decode("")));
        } catch (JSONException e) {
            // A JSON error is only logged; the launch below still runs with whatever fields were
            // added before it.
            e.printStackTrace();
        }

        try {
            Intent request = new Intent();
            // The request carries the JSON text, the production environment name and a boolean
            // flag, each under a decoded extra key.
            request.putExtra(StringDecoder.decode(""), json.toString());
            request.putExtra(StringDecoder.decode(""), ServiceEnvironment.PROD.toString());
            request.putExtra(StringDecoder.decode(""), true);

            request.setClass(activity, ExpressSmcClientActivity.class);
            activity.startActivityForResult(request, REQUESTCODE);
        } catch (Exception e) {
            // Any failure to build the intent or start the activity is reported as a submit for
            // the template.
            if (resultCallback != null) {
                resultCallback.onSubmit(template, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }

        // False is returned even after a launch; the real outcome arrives later through
        // onActivityResult.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this channel's request code together with result code 1002 is handled; any other
        // pair produces no callback.
        if(requestCode == ExpressPayChannel.REQUESTCODE && resultCode == 1002) {
            String paymentResultData = data.getStringExtra(StringDecoder.decode(""));
            // The result JSON is tested for success first, then for failure; anything matching
            // neither counts as unknown and goes to onIntercept.
            if (PaymentStatus.isSuccessJson(paymentResultData)) {
                if (resultCallback != null) {
                    resultCallback.onComplete();
                }
            } else if (PaymentStatus.isFailJson(paymentResultData)) {

                if (resultCallback != null) {
                    resultCallback.onSubmit(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
                }

            } else {// 支付结果未知
                if (resultCallback != null) {
                    resultCallback.onIntercept(StringDecoder.decode(""), StringDecoder.decode(""));
                }

            }
        }
    }
}
