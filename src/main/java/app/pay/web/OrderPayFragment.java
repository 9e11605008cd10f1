/*
 * Starts a payment for an order through a payment channel and reacts to its outcome. onCreate
 * reads the order and the countdown flag from the arguments and calls pay at once. The view is
 * built later, and the texts depend on whether pay reported a start. Outcomes come in through
 * channel callbacks, an order-result callback and three local broadcasts. Success may report a
 * purchase, then after 500 ms broadcasts result code 8 and swaps in CountdownFragment. Failures
 * show a tip and broadcast code 10. Closing after a started payment launches
 * QueryOrderResultService for the merchant number.
 */
package app.pay.web;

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
import android.widget.ImageButton;
import android.widget.TextView;

import com.syrenor.android.pay.entity.CreateOrder;
import com.syrenor.android.pay.entity.Pay;
import com.selbenix.android.sdk.advertising.bean.AdvertsePurchase;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.entity.OrderResult;
import com.zenranor.android.sdk.logic.service.QueryOrderResultService;
import com.swiftfintech.pay.handle.PayHandlerManager;

import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;
import app.web.callback.H5Callback;
import app.web.callback.PayListener;
import app.pay.channel.BasePayChannel;
import pay.facade.channel.PayRouter;
import app.sdk.main.SdkFacade;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.main.listener.MessageListener;
import app.sdk.main.listener.ResultListener;
import app.countdown.fragment.WebPageFragment;
import app.sdk.core.SdkManager2;
import app.request.AppUtils;
import sdk.game.platform.core.manager.feature.presenter.PayTask2;
import app.web.fragment.AuthBaseFragment;
import app.sdk.android.main.util.DateUtils;

/**
 * 订单支付页面
 */
public class OrderPayFragment extends AuthBaseFragment implements View.OnClickListener, H5Callback, PayListener, PayTask2.PayListener {
    private TextView queryButton;
    private TextView amountText;
    private TextView tipText;
    private boolean paymentStarted;
    private BasePayChannel payChannel;
    private boolean countdownEnabled;
    private String merchantNo;
    private CreateOrder createOrder;
    private Handler handler = new Handler();
    /**
     * Handles three prefixed actions: the first counts as success, and the other two each show
     * their own tip and send the failure broadcast.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ValueUtil.isNull(intent))
                return;
            String action = intent.getAction();
            final String actionStr = SdkManager2.getInstance().getActionPrefix()
                    .concat(Strings.decode(""));
            final String actionStr2 = SdkManager2.getInstance().getActionPrefix()
                    .concat(Strings.decode(""));
            final String actionStr3 = SdkManager2.getInstance().getActionPrefix()
                    .concat(Strings.decode(""));
            if (actionStr.equals(action)) {
                // 支付成功
                onPaySuccess();
            } else if (actionStr2.equals(action)) {
                showTip(ResourceUtil.getStringByName(Strings.decode("")));
                notifyPayResult();
            } else if (actionStr3.equals(action)) {
                showTip(ResourceUtil.getStringByName(Strings.decode("")));
                notifyPayResult();
            }
        }
    };

    private void onPaySuccess() {
        // 上报购买统计
        if (createOrder != null && createOrder.getTradeType() == 2 && createOrder.getTotalPrice() > 0L) {
            AdvertsePurchase advertsePurchase = new AdvertsePurchase();
            advertsePurchase.setGoodsName(createOrder.getItemName());
            advertsePurchase.setGoodsId(createOrder.getItemCode());
            advertsePurchase.setPayResult(true);
            advertsePurchase.setPayTotalMoney(createOrder.getTotalPrice());
            advertsePurchase.setPayChannel(Strings.decode(""));
            SdkManager2.getInstance().getAdTracker().reportPurchase(advertsePurchase);
        }
        if (ValueUtil.isNotNull(handler)) {
            // 延迟500ms后发送支付结果广播并进入倒计时页面
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    if (ValueUtil.hasText(merchantNo)) {
                        // The stored extra is fetched through remove, keyed by merchant number,
                        // and attached only when it has text.
                        String stringExtra = SessionConstants.ORDER_EXTRAS
                                .remove(merchantNo);
                        if (ValueUtil.hasText(stringExtra)) {
                            bundle.putString(Strings.decode(""),
                                    stringExtra);
                        }
                    }
                    // Result code 8 marks success, while notifyPayResult sends 10 for failure.
                    AppUtils.sendBroadcastWithBundle(SdkManager2.getInstance().getActionPrefix()
                            .concat(Strings.decode("")), 8,
                            AppContext.getContext(), bundle);
                    // The countdown flag comes from this fragment's own arguments.
                    replaceFragment(CountdownFragment.newInstance(countdownEnabled), false);
                }
            }, 500L);
        }
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // Without arguments nothing is read and no payment starts.
        if (ValueUtil.isNotNull(arguments)) {
            countdownEnabled = arguments.getBoolean(Strings.decode(""));
            createOrder = (CreateOrder) arguments.getSerializable(Strings.decode(""));
            // Payment starts from onCreate, before any view exists.
            startPayment(createOrder);
        }
    }

    private void refreshTexts() {
        // Before pay has reported a start, the texts keep their layout defaults.
        if (paymentStarted) {
            amountText.setText(ResourceUtil.getStringByName(Strings.decode("")));
            tipText.setText(ResourceUtil.getStringByName(Strings.decode("")));
        }
    }

    /**
     * Needs an attached activity; the service gets the merchant number set in startPayment.
     */
    private void startQueryService() {
        Intent newIntent = new Intent(getActivity(), QueryOrderResultService.class);
        newIntent.putExtra(Strings.decode(""), merchantNo);
        getActivity().startService(newIntent);
    }

    private void initViews() {
        initBaseViews();
        queryButton = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        amountText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        tipText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        queryButton.setOnClickListener(this);
        amountText.setOnClickListener(this);
        // Can run here only because onCreate has already set paymentStarted.
        refreshTexts();
    }

    /**
     * Shares the extra lookup with onPaySuccess but broadcasts code 10.
     */
    private void notifyPayResult() {
        Bundle bundle = new Bundle();
        if (ValueUtil.hasText(merchantNo)) {
            String stringExtra = SessionConstants.ORDER_EXTRAS
                    .remove(merchantNo);
            if (ValueUtil.hasText(stringExtra)) {
                bundle.putString(Strings.decode(""),
                        stringExtra);
            }
        }
        AppUtils.sendBroadcastWithBundle(SdkManager2.getInstance().getActionPrefix()
                .concat(Strings.decode("")), 10,
                AppContext.getContext(), bundle);
    }

    @Override
    public void bindClicks() {
        super.bindClicks();
        // Hides one header view and turns another into a back button that behaves like the close
        // button in onClick.
        findView(ResourceUtil.getIdType5(Strings.decode(""))).setVisibility(View.GONE);
        ImageButton backBtn = (ImageButton) findView(ResourceUtil.getIdType5(Strings.decode("")));
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setImageResource(ResourceUtil.getIdTypeImage(Strings.decode("")));
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A result query is started only if pay reported a start; the page closes either
                // way.
                if (paymentStarted) {
                    startQueryService();
                }
                closePage();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so a channel that launched another screen can finish its flow.
        if (payChannel != null) {
            payChannel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // One button retries payment with the stored order; the other starts a query if payment
        // began and then closes.
        if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            // 重新支付
            if (createOrder != null) {
                startPayment(createOrder);
            }
        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            if (paymentStarted) {
                startQueryService();
            }
            // 关闭页面
            closePage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getIdType6(Strings.decode("")), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered and pending handler work cleared, which also cancels a
        // delayed success task.
        if (ValueUtil.isNotNull(payReceiver)) {
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(payReceiver);
        }
        if (ValueUtil.isNotNull(handler)) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Registers this fragment's handler under key 9 with PayHandlerManager.
        PayHandlerManager.registerHandler(9, handler);
        // 注册广播
        final String actionStr = SdkManager2.getInstance().getActionPrefix();
        // Registers the same three suffixes that the receiver compares.
        IntentFilter filter = new IntentFilter();
        filter.addAction(actionStr.concat(Strings.decode("")));
        filter.addAction(actionStr.concat(Strings.decode("")));
        filter.addAction(actionStr.concat(Strings.decode("")));
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(payReceiver, filter);
    }

    @Override
    public void onComplete() {
        onPaySuccess();
    }

    private void startPayment(CreateOrder createOrderParam) {
        if (ValueUtil.isNotNull(createOrderParam)) {
            // The merchant number is kept for later queries and for looking up extras.
            merchantNo = createOrderParam.getMerchantNo();
            String provideCode = createOrderParam.getProviderCode();
            payChannel = PayRouter.createChannel(provideCode,
                    createOrderParam.getChannelType());
            // With no channel for this provider and type, a toast is shown and paymentStarted
            // keeps its previous value.
            if (payChannel == null) {
                showToast(Strings.decode(""), 1);
                return;
            }
            // This fragment serves as both the result callback and the pay gateway for the
            // channel.
            payChannel.setResultCallback(this);
            payChannel.setPayGateway(this);
            // A new nonce is made for each attempt, so a retry does not reuse an earlier trade id.
            String tradeId = DateUtils.generateNonce();
            paymentStarted = payChannel.pay(activity, provideCode, createOrderParam, tradeId);
        }
    }

    /**
     * Packs the order and the flag under the keys that readArguments reads.
     */
    public static OrderPayFragment newInstance(CreateOrder createOrder,
                                               boolean countdownEnabled) {
        final Bundle args = new Bundle();
        args.putSerializable(Strings.decode(""), createOrder);
        args.putBoolean(Strings.decode(""), countdownEnabled);
        final OrderPayFragment fragment = new OrderPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onIntercept(String url, String errorMsg) {
        // Shows the error text and then broadcasts the failure.
        showTip(errorMsg);
        // 发送失败广播
        notifyPayResult();
    }

    @Override
    public void onSubmit(String url, String postData, String errorMsg) {
        // Handled the same way as onIntercept; the url and postData are not used.
        showTip(errorMsg);
        // 发送失败广播
        notifyPayResult();
    }

    @Override
    public void onOrderResult(OrderResult orderResult) {
        // Status 0 triggers a login whose listener closes the page on result 8, and also starts a
        // query; status 1 refreshes the texts and shows a tip; any other status does nothing.
        if (orderResult.getTradeStatus() == 0) {
            SdkFacade.login(new ResultListener() {

                @Override
                public void onResult(int resId, Bundle args) {
                    if (8 == resId) {
                        closePage();
                    }
                }
            });
            startQueryService();
        } else if (orderResult.getTradeStatus() == 1) {
            refreshTexts();
            showTip(ResourceUtil
                    .getStringByName(Strings.decode("")));
        }
    }

    @Override
    public void notifyPay(Pay payResult) {
        // The Pay argument is ignored; the page is swapped for a web page built from the stored
        // order and the query service class name.
        if (createOrder != null) {
            replaceFragment(WebPageFragment.newInstance("",
                    QueryOrderResultService.class.getName(),
                    ResourceUtil.getColorByName(Strings.decode("")),
                    createOrder), false);
        }
    }

}
