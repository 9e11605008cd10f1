/*
 * Launches a payment for the CreateOrder passed in its arguments, then waits for the outcome from
 * local broadcasts, onActivityResult and the channel callbacks. Success reports the resolved
 * merchant alias to the SDK pay listener after a 500 ms delay, then moves to CountdownFragment.
 * Failure and cancel paths show a status text, and some also report onPayCancel. The payStarted
 * flag is saved with the instance state, so a recreated fragment does not launch the payment
 * again. Once a payment has been launched, closing the page starts TradeResultQueryService with
 * merchantNo.
 */
package com.pelsatra.sdk.pay.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.pay.channel.BasePayChannel;
import app.web.callback.H5Callback;
import app.web.callback.PayListener;
import app.sdk.core.main.util.DeviceUtils;
import pay.facade.channel.PayRouter;
import sdk.base.core.utils.ValueUtil;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ResourceUtil;
import sdk.platform.android.main.ui.fragment.pay.PayWebFragment;
import com.syrenor.android.pay.entity.CreateOrder;
import com.syrenor.android.pay.entity.Pay;
import com.zenranor.android.sdk.constants.ResNames;
import com.zaltedex.express.smc.model.PaymentStatus;
import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.app.SquirrelApplication;
import com.pelsatra.sdk.config.AuthManager;
import com.pelsatra.sdk.listener.manager.SquirrelPayListener;
import com.pelsatra.sdk.logic.SquirrelHandler;
import com.pelsatra.sdk.logic.service.TradeResultQueryService;
import com.swiftfintech.pay.handle.PayHandlerManager;

public class PayResultFragment extends BaseFragment implements View.OnClickListener, H5Callback, PayListener {


    private TextView statusText;
    private android.widget.Button retryButton;
    private Button backButton;
    /**
     * Read from the arguments in onCreate. While it is null, retry does nothing and no listener is
     * told of success or cancel.
     */
    private CreateOrder order;
    /**
     * Set from the return value of payWith or restored from saved state. It gates the query
     * service on close and the texts set in updateViews.
     */
    private boolean payStarted;
    /**
     * Raw order number that is sent to TradeResultQueryService. It is separate from the local
     * variables of the same name in the notify methods, which hold the resolved alias.
     */
    private String merchantNo;
    /**
     * Bound to the main looper, so posted work runs on the UI thread. It is also registered with
     * PayHandlerManager and cleared in onDestroy.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each action is the package name plus a suffix. The first action counts as success; the other
     * two show a status text and report a cancel.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ValueUtil.isNull(intent)) {
                return;
            }
            String action = intent.getAction();
            if (SquirrelApplication.getContext().getPackageName()
                    .concat(StringDecoder.decode("")).equals(action)) {
                notifyPaySuccess();
            } else if (SquirrelApplication.getContext().getPackageName()
                    .concat(StringDecoder.decode("")).equals(action)) {
                showStatus(ResourceUtil.getString(StringDecoder.decode("")));
                notifyPayCancel();
            } else if (SquirrelApplication.getContext().getPackageName()
                    .concat(StringDecoder.decode("")).equals(action)) {
                showStatus(ResourceUtil.getString(StringDecoder.decode("")));
                notifyPayCancel();
            }
        }
    };

    private void notifyPaySuccess() {
        if (ValueUtil.isNotNull(mainHandler)) {
            // If onDestroy clears the handler within these 500 ms, both the listener call and the
            // navigation are dropped.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        String merchantNo = null;
                        if (order != null) {
                            merchantNo = order.getMerchantNo();
                            if (ValueUtil.isNotEmpty(merchantNo)) {
                                // The listener gets the alias from AuthManager, not the raw
                                // number. When the alias is empty, it gets an empty string
                                // instead.
                                merchantNo = AuthManager.resolveAlias(merchantNo);
                                SquirrelPayListener listener = SquirrelHandler.getInstance().getPayListener();
                                if (listener != null) {
                                    if (ValueUtil.isNotEmpty(merchantNo)) {
                                        listener.onPaySuccess(merchantNo);
                                    } else {
                                        listener.onPaySuccess("");
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when there is no order or listener, or when an Exception was
                    // caught above.
                    navigateTo(CountdownFragment.newInstance(), false);
                }
            }, 500);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayout(StringDecoder.decode("")), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Lets code outside this fragment post to mainHandler under key 9.
        PayHandlerManager.registerHandler(9, mainHandler);
        String packageName = SquirrelApplication.getContext().getPackageName();
        IntentFilter filter = new IntentFilter();
        filter.addAction(packageName.concat(StringDecoder.decode("")));
        filter.addAction(packageName.concat(StringDecoder.decode("")));
        filter.addAction(packageName.concat(StringDecoder.decode("")));

        // A local broadcast manager only delivers broadcasts sent inside this app process. The
        // receiver stays registered until onDestroy.
        LocalBroadcastManager.getInstance(SquirrelApplication.getContext()).registerReceiver(resultReceiver, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists, so a fresh start has already set payStarted by the time
        // initViews calls updateViews.
        readArguments(savedInstanceState);
    }

    private void readArguments(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (ValueUtil.isNotNull(arguments)) {
            order = (CreateOrder) arguments.getSerializable(StringDecoder.decode(""));
            // A first creation launches the payment at once. A restore with payStarted false
            // launches nothing and leaves merchantNo null.
            if (savedInstanceState == null) {
                startPayment(this.order);
            } else if (savedInstanceState.getBoolean("payStarted")) {
                // made again after a rotation or a restore: the payment was already launched
                merchantNo = order.getMerchantNo();
                payStarted = true;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in readArguments to tell a restore after launch from a first creation.
        outState.putBoolean("payStarted", payStarted);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ValueUtil.isNotNull(resultReceiver)) {
            LocalBroadcastManager.getInstance(SquirrelApplication.getContext()).unregisterReceiver(resultReceiver);
        }
        if (ValueUtil.isNotNull(mainHandler)) {
            // Cancels any pending notifyPaySuccess runnable along with other queued messages.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    private void updateViews() {
        // The back button and status text change only after a launch; otherwise the layout's own
        // texts stay.
        if (payStarted) {
            backButton.setText(ResourceUtil.getString(StringDecoder.decode("")));
            statusText.setText(ResourceUtil.getString(StringDecoder.decode("")));
        }
    }

    private void startQueryService() {
        // Called only when payStarted is set, by which point merchantNo has been copied from the
        // order.
        Intent intent = new Intent(getActivity(), TradeResultQueryService.class);
        intent.putExtra(StringDecoder.decode(""), merchantNo);
        getActivity().startService(intent);
    }

    private void initViews() {
        // Views are looked up by resource name, so the layout must contain all three ids or the
        // casts and listener setup fail.
        retryButton = (Button) findView(ResourceUtil.getId(StringDecoder.decode("")));
        backButton = (Button) findView(ResourceUtil.getId(StringDecoder.decode("")));
        statusText = (TextView) findView(ResourceUtil.getId(StringDecoder.decode("")));
        retryButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        updateViews();
    }

    @Override
    public void bindCloseListeners() {
        super.bindCloseListeners();
        // Swaps the base close button for the icon view. The icon does the same as the back
        // button: it queries the result if a payment was launched, then closes.
        findView(ResourceUtil.getId(ResNames.Id.closeButtonId)).setVisibility(View.GONE);
        // closeView is visible in this Fragment
        ImageView closeView = (ImageView) findView(ResourceUtil.getId(ResNames.Id.closeIconId));
        closeView.setVisibility(View.VISIBLE);
        closeView.setImageResource(ResourceUtil.getDrawableId(ResNames.Drawable.closeIconRes));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payStarted) {
                    startQueryService();
                }
                closePage();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 with result 1002 carries a JSON result string, which PaymentStatus sorts
        // into success, fail or other. The return keeps it out of the generic branch below.
        if (requestCode == 1001 && resultCode == 1002) {
            String resultString = data.getStringExtra(StringDecoder.decode(""));
            if (PaymentStatus.isSuccessJson(resultString)) { // 支付成功
                notifyPaySuccess();
            } else if (PaymentStatus.isFailJson(resultString)) {
                showStatus(ResourceUtil.getString(StringDecoder.decode("")));
            } else {
                showStatus(ResourceUtil.getString(StringDecoder.decode("")));
            }
            return;
        }
        // For every other result, only a message extra equal, ignoring case, to the decoded
        // constant counts as success. Null data, missing extras and any other text show a status
        // message.
        Bundle extras = data != null ? data.getExtras() : null;
        String msg = extras != null ? extras.getString(StringDecoder.decode("")) : null;
        if (!TextUtils.isEmpty(msg) && msg.equalsIgnoreCase(StringDecoder.decode(""))) {
            notifyPaySuccess();
        } else {
            showStatus(ResourceUtil.getString(StringDecoder.decode("")));
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == ResourceUtil.getId(StringDecoder.decode(""))) {
            if (order != null) {
                // Retry relaunches with the same order and overwrites payStarted with the new
                // outcome.
                startPayment(order);
            }
        } else if (id == ResourceUtil.getId(StringDecoder.decode(""))) {
            if (payStarted) {
                startQueryService();
            }
            closePage();
        }
    }

    public static PayResultFragment newInstance(CreateOrder order) {
        Bundle args = new Bundle();
        // Stored under the key that readArguments reads back.
        args.putSerializable(StringDecoder.decode(""), order);
        PayResultFragment fragment = new PayResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void startPayment(CreateOrder order) {
        if (ValueUtil.isNotNull(order)) {
            merchantNo = order.getMerchantNo();
            String providerCode = order.getProviderCode();
            // The channel is chosen from the provider code and channel type. A null result means
            // no channel matches, so a long toast is shown and payStarted is left as it was.
            BasePayChannel channel = PayRouter.createChannel(providerCode, order.getChannelType());
            if (channel == null) {
                SquirrelHandler.getInstance().showToast(StringDecoder.decode(""), Toast.LENGTH_LONG);
            } else {
                // This fragment receives both the channel's result callbacks and its gateway
                // calls.
                channel.setResultCallback(this);
                channel.setPayGateway(this);
                String channelId = DeviceUtils.getDeviceId();
                // The device id is passed as the channel id. payStarted becomes whatever payWith
                // returns, which may be false.
                payStarted = channel.payWith(this.activity, providerCode, order, channelId);
            }
        }
    }

    @Override
    public void onComplete() {
        // Channel completion is treated as success, using the same delayed path as the broadcasts.
        notifyPaySuccess();
    }

    @Override
    public void onIntercept(String url, String tip) {
        // The tip is shown and a cancel is reported; the url is not used.
        showStatus(tip);
        notifyPayCancel();
    }

    private void notifyPayCancel() {
        // Resolves the alias like notifyPaySuccess, but runs at once, does not navigate, and only
        // prints any Exception.
        try {
            String merchantNo = null;
            if (order != null) {
                merchantNo = order.getMerchantNo();
                if (ValueUtil.isNotEmpty(merchantNo)) {
                    merchantNo = AuthManager.resolveAlias(merchantNo);
                    SquirrelPayListener listener = SquirrelHandler.getInstance().getPayListener();
                    if (listener != null) {
                        if (ValueUtil.isNotEmpty(merchantNo)) {
                            listener.onPayCancel(merchantNo);
                        } else {
                            listener.onPayCancel("");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubmit(String key, String value, String message) {
        // Shows the message and reports a cancel; key and value are not used.
        showStatus(message);
        notifyPayCancel();
    }

    @Override
    public void notifyPay(Pay pay) {
        // Replaces this page with PayWebFragment, passing the order, the query service class name
        // and a colour looked up by name. The Pay argument is not used, and nothing happens
        // without an order.
        if (order != null) {
            navigateTo(PayWebFragment.newInstance("", TradeResultQueryService.class.getName(),
                    ResourceUtil.getColorByName(StringDecoder.decode("")), order), false);
        }
    }
}
