/*
 * Runs an Alipay payment on a background thread and delivers the outcome to an H5Callback on the
 * main thread. pay stores the callback and order string in fields, then a worker thread calls
 * PayTask.payV2 and posts the result map as message 0. The main-looper handler wraps the map in
 * PayResult and routes it to onComplete, onSubmit or onIntercept by status and message. The
 * handler reads the listener field when the message arrives, so whichever callback the latest pay
 * call stored receives it.
 */
package app.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.syrenor.android.pay.entity.PayResult;

import java.util.Map;

import app.web.callback.H5Callback;
import com.pelsatra.sdk.StringDecoder;

public class PayLauncher {

    private H5Callback listener;
    private String payInfo;

    /**
     * Bound to the main looper so every listener call runs on the UI thread, whatever thread
     * posted the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A null listener drops the result silently.
            if (msg.what == 0 && listener != null) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, StringDecoder.decode(""))) {
                    listener.onComplete();
                } else {
                    // The empty-message check comes before the status comparison below, so a
                    // result with no message always goes to onSubmit with the status, whatever
                    // that status is.
                    if (TextUtils.isEmpty(payResult.getResultMsg())) {
                        listener.onSubmit(StringDecoder.decode(""), payResult.getResultStatus(), StringDecoder.decode(""));
                    } else if (TextUtils.equals(payResult.getResultStatus(), StringDecoder.decode(""))) {
                        listener.onSubmit(StringDecoder.decode(""), payResult.getResultStatus(), payResult.getResult());
                    } else {
                        listener.onIntercept(StringDecoder.decode(""), String.valueOf(payResult.getResultStatus()));
                    }
                }
            }
        }
    };

    public void pay(final Activity activity, final String payInfo, final H5Callback listener) {
        this.listener = listener;
        this.payInfo = payInfo;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(PayLauncher.this.payInfo, true);

                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
