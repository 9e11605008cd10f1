/*
 * Starts paying a created order through a channel that PayRouter picks from the order's provider
 * code and channel type, then shows and reports the outcome. The order comes from the arguments in
 * onCreate, so payment starts before any view exists. The merchantNo and paymentStarted fields set
 * at that point are shared by every later step. Outcomes arrive three ways: local broadcasts
 * registered in onViewCreated, the channel's callbacks into this fragment, and button clicks. Each
 * way ends by queueing a result query by merchant number, broadcasting the result, or finishing
 * the step. onDestroy releases the receiver and handler.
 */
package app.countdown.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrenor.android.pay.entity.CreateOrder;
import com.syrenor.android.pay.entity.Pay;
import com.syrenor.android.utils.app.ApolloApplication;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.entity.OrderResult;
import com.zenranor.android.sdk.logic.service.QueryOrderResultService;
import com.swiftfintech.pay.handle.PayHandlerManager;

import app.web.callback.H5Callback;
import app.web.callback.PayListener;
import app.pay.channel.BasePayChannel;
import pay.facade.channel.PayRouter;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import app.sdk.main.SdkFacade;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.main.listener.ResultListener;
import app.sdk.core.SdkManager2;
import app.request.AppUtils;
import sdk.game.platform.core.manager.feature.presenter.PayTask2;
import app.web.fragment.AuthBaseFragment;
import app.sdk.core.main.util.DeviceUtils;
import app.sdk.android.main.util.ViewBinder;

/**
 * Starts the payment of an order and shows its result.
 */
public class OrderResultFragment extends AuthBaseFragment implements View.OnClickListener, H5Callback, PayListener, PayTask2.PayListener {

    /**
     * Kept after readArguments so the confirm button can retry payment and notifyPay can pass the
     * same order on.
     */
    private CreateOrder order;
    /**
     * Holds what the channel's pay call returned. When true, closing or cancelling also starts a
     * result query, and updateStatusText switches the texts.
     */
    private boolean paymentStarted;
    /**
     * Merchant number of the last order passed to startPayment. It is the key for result queries
     * and for the pendingValues lookup in sendResultBroadcast.
     */
    private String merchantNo;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView statusText;
    /**
     * Stays null until PayRouter builds a channel; onActivityResult forwards only while it is set.
     */
    private BasePayChannel paymentHandler;

    /**
     * Registered with PayHandlerManager under 9 in onViewCreated; onDestroy drops its pending
     * messages.
     */
    private Handler handler = new Handler();


    /**
     * Each action it accepts is the SDK package name plus a suffix, the same names filtered in
     * onViewCreated. The branches are tested in order and only the first match runs.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ValueUtil.isNull(intent)) {
                return;
            }
            String action = intent.getAction();
            // This branch queries the order result and closes the step; the other two show a
            // message and broadcast the result instead.
            if (SdkManager2.getInstance().getPackageName().concat(Strings.decode(""))
                    .equals(action)) {
                //进入查询订单流程
                queryOrderResult();
            } else if (SdkManager2.getInstance().getPackageName().concat(Strings.decode(""))
                    .equals(action)) {
                showMessage(ResourceUtil.getStringByName(Strings.decode("")));
                // Broadcasts after the message so listeners outside this fragment learn the
                // outcome, with the pending order id if one is stored.
                sendResultBroadcast();
            } else if (SdkManager2.getInstance().getPackageName().concat(Strings.decode(""))
                    .equals(action)) {
                showMessage(ResourceUtil.getStringByName(Strings.decode("")));
                sendResultBroadcast();
            }
        }
    };

    /**
     * Queues the query with the merchant number and closes the step at once, without waiting for
     * an answer.
     */
    private void queryOrderResult() {
        QueryOrderResultService.enqueue(ApolloApplication.getAppContext(), merchantNo);
        finishStep();
    }

    /**
     * Runs from onCreate. When arguments exist, payment starts immediately with the deserialized
     * order; without arguments no order is set and nothing is paid.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (ValueUtil.isNotNull(bundle)) {
            bundle.getBoolean(Strings.decode(""));
            order = (CreateOrder) bundle.getSerializable(Strings.decode(""));
            startPayment(order);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getIdType6(Strings.decode("")), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound first because later callbacks write into them.
        initViews5();
        PayHandlerManager.registerHandler(9, handler);

        String packageName = SdkManager2.getInstance().getPackageName();
        IntentFilter filter = new IntentFilter();
        filter.addAction(packageName.concat(Strings.decode("")));
        filter.addAction(packageName.concat(Strings.decode("")));
        filter.addAction(packageName.concat(Strings.decode("")));
        // Uses LocalBroadcastManager, so only broadcasts sent inside this app process reach the
        // receiver.
        LocalBroadcastManager.getInstance(AppContext.getContext())
                .registerReceiver(resultReceiver, filter);
    }

    /**
     * Calls updateStatusText because payment may already have started in onCreate; the view then
     * opens showing the paid state.
     */
    private void initViews5() {
        confirmButton = (TextView) findView(ResourceUtil.getId(Strings.decode("")));
        cancelButton = (TextView) findView(ResourceUtil.getId(Strings.decode("")));
        statusText = (TextView) findView(ResourceUtil.getId(Strings.decode("")));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        updateStatusText();
    }

    @Override
    public String getDefaultText() {
        return Strings.decode("");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The confirm button retries payment with the same order. startPayment builds a fresh
        // channel and overwrites paymentStarted.
        if (id == ResourceUtil.getId(Strings.decode(""))) {
            if (order != null) {
                startPayment(order);
            }
        } else if (id == ResourceUtil.getId(Strings.decode(""))) {
            // Cancel queries the result only when a payment actually started, and closes the step
            // in both cases.
            if (paymentStarted) {
                startQueryService();
            }
            finishStep();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the current channel so it can finish its own payment flow.
        if (null != paymentHandler)
            paymentHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ValueUtil.isNotNull(resultReceiver)) {
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(resultReceiver);
        }
        if (ValueUtil.isNotNull(handler)) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A null order is ignored. merchantNo is set before the channel lookup, so it is stored even
     * when no channel exists. In that case a toast is shown and paymentStarted keeps its earlier
     * value.
     */
    private void startPayment(CreateOrder order) {
        if (ValueUtil.isNotNull(order)) {
            merchantNo = order.getMerchantNo();
            String providerCode = order.getProviderCode();
            paymentHandler = PayRouter.createChannel(providerCode, order.getChannelType());
            if (paymentHandler != null) {
                // Both callbacks point at this fragment, so channel events return through its
                // listener methods.
                paymentHandler.setResultCallback(this);
                paymentHandler.setPayGateway(this);
                String imei = DeviceUtils.getDeviceId();
                // If pay returns false, paymentStarted becomes false, and cancel or close then
                // finishes the step without a query.
                paymentStarted = paymentHandler.pay(activity, providerCode, order, imei);
            } else {
                showToast(Strings.decode(""), 1);
            }
        }
    }

    /**
     * Puts the order and the toPay flag into arguments; readArguments reads them back in onCreate.
     */
    public static OrderResultFragment newInstance(CreateOrder order, boolean toPay) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(Strings.decode(""), order);
        bundle.putBoolean(Strings.decode(""), toPay);

        OrderResultFragment fragment = new OrderResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void startQueryService() {
        // Unlike queryOrderResult, this does not finish the step. It needs an attached activity,
        // because getActivity supplies both the intent context and startService.
        Intent intent = new Intent(getActivity(), QueryOrderResultService.class);
        intent.putExtra(Strings.decode(""), merchantNo);
        getActivity().startService(intent);
    }

    /**
     * Intercept and submit both show the channel's message and then broadcast the result.
     */
    @Override
    public void onIntercept(String channel, String message) {
        showMessage(message);
        sendResultBroadcast();
    }

    @Override
    public void onSubmit(String channel, String callback, String message) {
        showMessage(message);
        sendResultBroadcast();
    }

    /**
     * Trade status 0 requests a login whose listener finishes the step on result code 8. The query
     * service starts right away, without waiting for the login. Status 1 refreshes the texts and
     * shows a message; other statuses do nothing.
     */
    @Override
    public void onOrderResult(OrderResult result) {
        if (result.getTradeStatus() == 0) {
            SdkFacade.login(new ResultListener() {
                @Override
                public void onResult(int resultCode, Bundle datas) {
                    if (8 == resultCode) {
                        finishStep();
                    }
                }
            });
            startQueryService();
        } else if (result.getTradeStatus() == 1) {
            updateStatusText();
            showMessage(ResourceUtil.getStringByName(Strings.decode("")));
        }
    }

    /**
     * Broadcasts the order result, with the pending order id of the merchant number if there is one.
     */
    private void sendResultBroadcast() {
        Bundle bundle = new Bundle();
        if (ValueUtil.isNotEmpty(merchantNo)) {
            // remove consumes the entry, so a second broadcast for the same merchant number
            // carries no order id.
            String orderId = SessionConstants.pendingValues.remove(merchantNo);
            if (ValueUtil.isNotEmpty(orderId)) {
                bundle.putString(Strings.decode(""), orderId);
            }
        }
        // Sent under the package-name action with code 10; the bundle may be empty when no order
        // id is pending.
        AppUtils.sendBroadcastWithBundle(SdkManager2.getInstance().getPackageName().concat(Strings.decode("")), 10,
                AppContext.getContext(), bundle);
    }

    /**
     * Changes the texts only once payment has started; otherwise the layout's own texts stay.
     */
    private void updateStatusText() {
        if (paymentStarted) {
            cancelButton.setText(ResourceUtil.getStringByName(Strings.decode("")));
            statusText.setText(ResourceUtil.getStringByName(Strings.decode("")));
        }
    }

    @Override
    public void notifyPay(Pay pay) {
        if (order != null) {
            // Opens the web page fragment with the order and the query service's class name. It is
            // skipped when no order was read.
            switchFragment(WebPageFragment.newInstance("", QueryOrderResultService.class.getName(), ResourceUtil.getColorByName(Strings.decode("")), order), false);
        }
    }

    /**
     * Same path as the query broadcast: queue the result query, then close.
     */
    @Override
    public void onComplete() {
        queryOrderResult();
    }

    /**
     * Hides the base close view and shows a title close icon that behaves like the cancel button.
     */
    @Override
    public void bindClicks() {
        super.bindClicks();
        View closeButton = findView(ResourceUtil.getId(Strings.decode("")));
        if (closeButton != null)
            closeButton.setVisibility(View.GONE);

        View titleClose = findView(ResourceUtil.getId(Strings.decode("")));
        if (titleClose != null) {
            ViewBinder.setIconResource(titleClose, ResourceUtil.getIdType4(Strings.decode("")));
            titleClose.setVisibility(View.VISIBLE);
            titleClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (paymentStarted) {
                        startQueryService();
                    }
                    finishStep();
                }
            });
        }
    }

    /**
     * Package-level access so ResendTimer can reach confirmButton.
     */
    static TextView getResendView(OrderResultFragment fragment) {
        return fragment.confirmButton;
    }

}
