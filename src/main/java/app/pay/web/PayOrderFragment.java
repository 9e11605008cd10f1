/*
 * Shows an order's payment page, lets the user combine a voucher, a gold balance and a paid
 * channel, and submits the resulting split to an OrderPresenter. Setup runs onCreate into
 * parseArguments, then onViewCreated into bindViews and onRetry, which asks the presenter for
 * asset data. onAssetsLoaded then feeds showAssetInfo, which fills the balance, voucher rows and
 * channel list and ends with refreshPriceDisplay. Later changes to the voucher, the gold checkbox
 * or the channel go through refreshGoldDeduction, which reads the shared fields totalPrice,
 * goldValue and selectedVoucher and rewrites the gold and remaining-amount labels. The pay button
 * runs submitPay, which reads the gold amount back from a label, converts every amount to cents
 * and calls startPayment; the presenter replies through onOrderCreated, onPayResult, onPayError
 * and onPayState.
 */
package app.pay.web;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrenor.android.pay.entity.CreateOrder;
import com.selbenix.android.sdk.advertising.bean.AdvertsePurchase;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.entity.ChannelInfo;
import com.zenranor.android.sdk.entity.GameAssetsInfo;
import com.zenranor.android.sdk.entity.GameOrderInfo;
import com.zenranor.android.sdk.entity.VoucherInfo;
import com.zenranor.android.sdk.logic.service.QueryOrderResultService;
import com.zenranor.android.sdk.view.layout.ExpandListView;
import com.zenranor.android.sdk.view.loadWait.BaseLoadWaitView;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.base.error.RequestError;
import pay.facade.channel.PayRouter;
import sdk.base.core.utils.ResourceUtil;
import app.web.callback.PayCallback;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.core.SdkManager2;
import app.request.AppUtils;
import app.pay.sdk.core.manager.common.order.OrderPresenter;
import app.pay.sdk.core.manager.user.UserManager;
import app.adapters.ChannelAdapter;
import app.ui.dialog.BaseDialog;
import app.web.fragment.AuthBaseFragment;
import app.sdk.android.main.util.DecimalUtils;
import app.pay.sdk.core.util.WeChatPayConfig;

import static sdk.base.core.utils.ValueUtil.hasText;
import static sdk.base.core.utils.ValueUtil.isEmptyList;
import static sdk.base.core.utils.ValueUtil.isNotEmptyList;
import static sdk.base.core.utils.ValueUtil.isNotNull;
import static sdk.base.core.utils.ValueUtil.isNull;
import static sdk.base.core.utils.ResourceUtil.drawableId;
import static sdk.base.core.utils.ResourceUtil.idType5;
import static sdk.base.core.utils.ResourceUtil.idType6;
import static app.sdk.main.Strings.decode;

/**
 * Serves as click listener for its own rows, item listener for the channel list and listener for
 * the presenter, so all of these callbacks arrive on this one instance.
 */
public class PayOrderFragment extends AuthBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, OrderPresenter.OrderListener {
    /**
     * Order total in currency units; first read from the arguments, then replaced by the order
     * amount's total in showAssetInfo, and the base of every remaining-amount calculation.
     */
    private double totalPrice;
    private ImageView channelArrow;
    private ChannelAdapter channelAdapter;
    /**
     * Created lazily by payWithGold and reused for both the asset request and the payment request.
     */
    private OrderPresenter orderListener;

    private TextView goldNameText, payPriceView; //金币名称文本、金币抵扣金额
    private TextView channelNameText; //支付方式名字
    private TextView accountText; //账号文本
    private TextView goldDeductText; //剩余需支付的金额
    private TextView priceText;  //价格金额
    private TextView additionalFeeHint,additionalFeeValue; //附加费文本
    private View additionalFeeRow,additionalFeeLayout;
    private CheckBox goldDeductCheck; //金币抵扣复选框
    private BaseLoadWaitView loadWaitView;

    private ExpandListView channelListView; //支付方式列表
    private View voucherHeader,goldDeductRow; //代金券标题栏、金币抵扣栏

    private LinearLayout voucherSection, voucherListLayout, goldDeductLayout; //代金券区域、代金券列表的布局、充值金额的容器布局

    /**
     * Null when no voucher applies; showAssetInfo preselects the first voucher and the row
     * checkboxes change it afterwards.
     */
    private VoucherInfo selectedVoucher; //选择的代金券信息
    private TextView voucherCountText,voucherValueText;  //代金券数量、代金券价格
    private ImageView voucherArrow;

    private Button payButton; //支付按钮

    private GameOrderInfo orderInfo;
    /**
     * Gold balance in the same units as totalPrice, set by showAssetInfo; zero or below means
     * nothing can be deducted.
     */
    private double goldValue; //金币数量
    /**
     * Pricing details from the asset response; null until showAssetInfo runs, and read by
     * submitPay for the original price, discounted total and discount fields.
     */
    private GameAssetsInfo.OrderAmount orderAmount;

    //处理传递过来的数据
    private void parseArguments() {
        Bundle args = getArguments();

        if (isNotNull(args)) {
            // Uses the same key that newInstance writes the order under.
            orderInfo = args.getParcelable(decode(""));
            // This total only serves the first asset request made by onRetry; showAssetInfo
            // overwrites it.
            totalPrice = orderInfo.getTotalPrice(); //获取商品的金额
        }
    }

    /**
     * 根据金币抵扣、代金券与所选支付方式发起支付。
     */
    private void submitPay() {
        try {
            final String orderTitle = orderInfo.getOrderTitle(),
                    orderNo = orderInfo.getGameOrderNo(),
                    productId = orderInfo.getItemCode(),
                    productName = orderInfo.getItemName(),
                    serverId = orderInfo.getAreaCode(),
                    serverName = orderInfo.getAreaName(),
                    roleCode = orderInfo.getRoleCode(),
                    roleName = orderInfo.getRoleName();
            final double price = orderInfo.getUnitPrice();
            // Zero is sent when no voucher is selected.
            final long voucherId = isNotNull(selectedVoucher) ? selectedVoucher.getVoucherID() : 0;
            // The gold amount is read back from the label that refreshPriceDisplay or
            // refreshGoldDeduction last wrote, so those must have run for the current selection;
            // text that cannot be parsed throws and lands in the catch below.
            final double rechargePrice = parseGoldAmount(payPriceView.getText().toString());
            // Cash still due after voucher and gold, without the channel fee.
            final double deductPrice = computeGoldDeduction();
            final double originalPrice = orderAmount.getOriginalPrice();
            final double payPrice = orderAmount.getTotalPrice();
            final int discountType = orderAmount.getDiscountType();
            final String discountDesc = orderAmount.getDiscountDesc();

            boolean useGoldDeduction = goldDeductCheck.isChecked();
            // Currency units become cents; longValue keeps only the whole part, so 4.00 gives 400.
            long rechargeCents = DecimalUtils.multiplyDoubles(new double[]{rechargePrice, 100.0}).longValue();
            long deductCents = DecimalUtils.multiplyDoubles(new double[]{deductPrice, 100.0}).longValue();

            // Gold alone settles the order. For example, with a total of 6.00, a voucher of 2.00
            // and gold of 10, the gold label holds 4.00 (400 cents) and 0 is due, so no channel is
            // needed and type and id go out as 0.
            if (useGoldDeduction && rechargeCents > 0 && deductCents == 0) {
                showLoading(); //显示loading加载提示

                // The gold amount fills the rmbAmount slot and the remaining cash fills the
                // goldAmount slot; price, payPrice and originalPrice are also sent in cents.
                startPayment(orderTitle, 0, 0, orderNo, serverId, serverName,
                        roleCode, roleName, productId, productName,
                        DecimalUtils.multiplyDoubles(new double[]{price, 100.0}).longValue(),
                        DecimalUtils.multiplyDoubles(new double[]{payPrice, 100.0}).longValue(), voucherId,
                        DecimalUtils.multiplyDoubles(new double[]{rechargePrice, 100.0}).longValue(),
                        DecimalUtils.multiplyDoubles(new double[]{deductPrice, 100.0}).longValue(),
                        DecimalUtils.multiplyDoubles(new double[]{originalPrice, 100.0}).longValue(),discountType,discountDesc,orderInfo.getCallBackData());


            } else {
                // Any cash left, or gold unchecked, needs a channel. For example, gold of 1.50
                // against 4.00 due sends 150 and 250 cents together with the chosen channel's type
                // and id.
                ChannelInfo selectedChannel = channelAdapter.getSelectedChannel();
                if (isNotNull(selectedChannel)) {
                    // Channel-specific payment settings are set from the chosen channel's provider
                    // code and app identifiers before the request goes out.
                    WeChatPayConfig.setup(selectedChannel.getProviderCode(), selectedChannel.getWeChatAppID(), selectedChannel.getWxUserName());

                    showLoading();
                    int channelType = selectedChannel.getChannelType();
                    int channelId = selectedChannel.getChannelID();
                    startPayment(orderTitle, channelType, channelId, orderNo, serverId, serverName,
                            roleCode, roleName, productId, productName,
                            DecimalUtils.multiplyDoubles(new double[]{price, 100.0}).longValue(),  /*价格(分)*/
                            DecimalUtils.multiplyDoubles(new double[]{payPrice, 100.0}).longValue(),
                            voucherId,
                            DecimalUtils.multiplyDoubles(new double[]{rechargePrice, 100.0}).longValue(),
                            DecimalUtils.multiplyDoubles(new double[]{deductPrice, 100.0}).longValue(),
                            DecimalUtils.multiplyDoubles(new double[]{originalPrice, 100.0}).longValue(),discountType,discountDesc, orderInfo.getCallBackData());

                } else {
                    // With no channel chosen, nothing is sent and the loading view is never shown.
                    showTip(decode(""));
                }
            }
        } catch (Exception e) {
            // Any failure in reading the amounts or sending the request ends here, so the loading
            // view is cleared and the exception message is shown as a tip.
            hideLoading();
            showTip(e.getMessage());
        }
    }

    //根据代金券与金币数刷新首次显示的金额
    private void refreshPriceDisplay() {
        // Unlike refreshGoldDeduction, this adds no channel fee and sets the gold checkbox itself,
        // checking it whenever the gold balance is positive.
        double price = totalPrice;

        //需要充值的金额
        if (isNotNull(selectedVoucher)) {
            price = DecimalUtils.subtractDoubles(new double[]{price, selectedVoucher.getVoucherValue()}).doubleValue();
            //选择代金券后金币抵扣复选框的 显示/隐藏 条件
            if (price > 0) {
                // The checkbox is only offered when the voucher leaves something to pay; a total
                // of 6.00 with an 8.00 voucher hides it.
                goldDeductCheck.setVisibility(View.VISIBLE);
            } else {
                goldDeductCheck.setVisibility(View.INVISIBLE);
            }
        }

        // A voucher larger than the total leaves nothing due rather than a negative amount.
        if (price < 0) {
            price = 0;
        }

        if (goldValue > 0) {  //有金币可抵扣
            goldDeductCheck.setChecked(true);
            // Gold covers everything, so the whole price is shown as gold and the remaining-amount
            // row is hidden.
            if (goldValue >= price) {
                payPriceView.setText(decode("") + DecimalUtils.toDecimal(price));
                goldDeductText.setText(decode("") + DecimalUtils.toDecimal(0F)); //不需要抵扣
                goldDeductLayout.setVisibility(View.GONE); //隐藏充值金额容器布局
            } else { //金币没有充值的金额大
                // Gold falls short. For example, gold of 1.50 against 4.00 shows 1.50 as gold and
                // 2.50 as remaining.
                payPriceView.setText(decode("") + DecimalUtils.toDecimal(goldValue));
                goldDeductText.setText(decode("") + DecimalUtils.toDecimal(DecimalUtils.subtractDoubles(new double[]{price, goldValue}).doubleValue()));
                goldDeductLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // No usable gold and nothing due.
            if (price == 0d) {
                goldDeductCheck.setChecked(false);
                payPriceView.setText(decode("") + DecimalUtils.toDecimal(price));
                goldDeductText.setText(decode("") + DecimalUtils.toDecimal(0F)); //不需要抵扣
                goldDeductLayout.setVisibility(View.GONE); //隐藏充值金额容器布局
            } else { //无金币可抵扣
                goldDeductCheck.setChecked(false);  //无金币可抵扣，因此该复选框也不需要选中
                // No usable gold but an amount is due, so the gold label shows the balance itself
                // and the remaining amount is the price minus that balance.
                payPriceView.setText(decode("") + DecimalUtils.toDecimal(goldValue));
                goldDeductText.setText(decode("") + DecimalUtils.toDecimal(DecimalUtils.subtractDoubles(new double[]{price, goldValue}).doubleValue()));
                goldDeductLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Recomputes the gold and remaining labels after the gold checkbox, the voucher or the channel
     * changes, and adds the selected channel's fee to any cash part; computeAdditionalFee also
     * shows or hides the fee rows.
     */
    private void refreshGoldDeduction() {
        boolean isChecked = goldDeductCheck.isChecked(); //true-》金币抵扣
        double price = totalPrice;

        if (isChecked) {
            if (isNotNull(selectedVoucher)) {
                price = DecimalUtils.subtractDoubles(new double[]{price, selectedVoucher.getVoucherValue()}).doubleValue();
            }
            // The clamp keeps a voucher larger than the total from making the price negative.
            if (price < 0) {
                price = 0;
            }

            // Gold covers the price, so no channel is charged and the fee text is cleared.
            if (goldValue >= price) {
                payPriceView.setText(decode("") + DecimalUtils.toDecimal(price));
                goldDeductText.setText(decode("") + DecimalUtils.toDecimal(0F)); //不需要抵扣
                additionalFeeValue.setText(decode(""));
                goldDeductLayout.setVisibility(View.GONE); //隐藏充值金额容器布局
            } else {
                payPriceView.setText(decode("") + DecimalUtils.toDecimal(goldValue));
                // price now holds only the cash part, which is the amount the fee is charged on.
                // For example, 2.50 cash at a rate of 0.006 rounds to a 0.02 fee, and the label
                // shows 2.52.
                price = DecimalUtils.subtractDoubles(new double[]{price, goldValue}).doubleValue();
                double additionalFee = computeAdditionalFee(price);
                goldDeductText.setText(decode("") + DecimalUtils.toDecimal(DecimalUtils.addDoubles(new double[]{price, additionalFee}).doubleValue()));
                goldDeductLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (isNotNull(selectedVoucher)) {
                price = DecimalUtils.subtractDoubles(new double[]{price, selectedVoucher.getVoucherValue()}).doubleValue();
            }
            // With gold unchecked, no gold is used, so the whole amount after the voucher is cash
            // plus the fee.
            if (price > 0) {
                payPriceView.setText(decode("") + DecimalUtils.toDecimal(0F));
                double additionalFee = computeAdditionalFee(price);
                goldDeductText.setText(decode("") + DecimalUtils.toDecimal(DecimalUtils.addDoubles(new double[]{additionalFee, price}).doubleValue()));
                goldDeductLayout.setVisibility(View.VISIBLE);
            } else {
                // Nothing is left after the voucher; this branch has no clamp, so a negative price
                // also ends up here.
                payPriceView.setText(decode("") + DecimalUtils.toDecimal(0F));
                goldDeductText.setText(decode("") + DecimalUtils.toDecimal(0F)); //不需要抵扣
                additionalFeeValue.setText(decode(""));
                goldDeductLayout.setVisibility(View.GONE); //隐藏充值金额容器布局
            }
        }
    }

    //得到金币抵扣后还需支付的金额
    private double computeGoldDeduction() {
        // Repeats refreshGoldDeduction's arithmetic without the fee: it takes the larger of zero
        // and the total minus the voucher, then subtracts gold when the box is checked and the
        // gold falls short. For example, 4.00 due with 1.50 gold gives 2.50, and with 10 gold
        // gives 0.
        boolean isChecked = goldDeductCheck.isChecked(); //true-》金币抵扣
        double amount = totalPrice;
        if (isNotNull(selectedVoucher)) {
            amount = DecimalUtils.subtractDoubles(new double[]{amount, selectedVoucher.getVoucherValue()}).doubleValue();
        }
        if (amount < 0) {
            amount = 0;
        }

        if (isChecked) {
            if (amount > 0 && goldValue < amount) {
                double deduction = DecimalUtils.subtractDoubles(new double[]{amount, goldValue}).doubleValue();
                return deduction;
            }
        } else {
            // With gold unchecked, all of the amount after the voucher is due.
            if (amount > 0) {
                return amount;
            }
        }
        // Zero when gold covers the amount or nothing is due.
        return 0;
    }

    //替换标题栏按钮为关闭按钮
    @Override
    public void bindClicks() {
        // Hides the title bar's usual button and shows a close button in its place.
        findView(idType5(decode(""))).setVisibility(View.GONE);

        ImageButton btnClose = (ImageButton) findView(idType5(decode("")));
        btnClose.setVisibility(View.VISIBLE);
        btnClose.setImageResource(drawableId(decode("")));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Broadcast code 10 carries the game order number when it has text; a failure
                    // while sending is only logged, so the page still closes.
                    Bundle extras = new Bundle();
                    if (orderInfo != null) {
                        String twoOrderNo = orderInfo.getGameOrderNo();
                        if (hasText(twoOrderNo)) {
                            extras.putString(decode(""), twoOrderNo);
                        }
                    }

                    // The action name is the SDK's action prefix followed by a fixed suffix.
                    AppUtils.sendBroadcastWithBundle(SdkManager2.getInstance().getActionPrefix().concat(decode("")), 10, AppContext.getAppContext(), extras);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                closePage();
            }
        });
    }

    @Override
    public void onRetry() {
        super.onRetry();
        loadWaitView.startLoad();
        payWithGold(totalPrice);
    }

    @Override
    public void onClick(View view) {
        // Each branch looks the id up again through idType5 and compares it with the clicked
        // view's id.
        int id = view.getId();
        if (id == idType5(decode(""))) {
            toggleChannelList();
        } else if (id == idType5(decode(""))) {
            submitPay();
        } else if (id == idType5(decode(""))) {
            toggleVoucherList();
        } else if (id == idType5(decode(""))) {
            // The gold row toggles the checkbox by hand and then recalculates the amounts.
            if (goldDeductCheck != null) {
                boolean blIsChecked = goldDeductCheck.isChecked();
                goldDeductCheck.setChecked(!blIsChecked);
                refreshGoldDeduction();//ck的true表示抵扣
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is looked up by name at runtime through idType6.
        int layout_fragment_order_payment = idType6(decode(""));
        return inflater.inflate(layout_fragment_order_payment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is stored in the adapter, and submitPay and computeAdditionalFee read it
        // back from there; because the fee depends on the channel, the amounts are recomputed
        // before the list collapses.
        channelAdapter.setSelectedPosition(position);

        ChannelInfo channelInfo = (ChannelInfo) channelAdapter.getItem(position);
        channelNameText.setText(channelInfo.getChannelName());
        refreshGoldDeduction();
        toggleChannelList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before onRetry, since the asset callback writes into them.
        bindViews();
        onRetry();
    }

    @Override
    public String getTitle() {
        return ResourceUtil.formatString(decode(""), new Object[0]);
    }

    /**
     * Resolves every view by runtime lookup and wires the listeners; it must run before
     * showAssetInfo or any refresh method, all of which assume these fields are set.
     */
    private void bindViews() {
        initBaseViews();
        voucherCountText = (TextView) findView(idType5(decode("")));
        loadWaitView = (BaseLoadWaitView) findView(idType5(decode("")));
        voucherValueText = (TextView) findView(idType5(decode("")));
        voucherListLayout = (LinearLayout) findView(idType5(decode("")));
        voucherSection = (LinearLayout) findView(idType5(decode("")));
        voucherHeader = findView(idType5(decode("")));
        accountText = (TextView) findView(idType5(decode("")));  //账号文本View
        priceText = (TextView) findView(idType5(decode("")));
        goldNameText = (TextView) findView(idType5(decode("")));
        channelListView = (ExpandListView) findView(idType5(decode("")));
        payButton = (Button) findView(idType5(decode("")));
        goldDeductCheck = (CheckBox) findView(idType5(decode("")));
        goldDeductLayout = (LinearLayout) findView(idType5(decode("")));
        payPriceView = (TextView) findView(idType5(decode("")));
        goldDeductRow = findView(idType5(decode("")));
        goldDeductText = (TextView) findView(idType5(decode("")));
        voucherArrow = (ImageView) findView(idType5(decode("")));  //箭头图标
        channelArrow = (ImageView) findView(idType5(decode("")));
        channelNameText = (TextView) findView(idType5(decode("")));

        View channelRow = findView(idType5(decode("")));

        // The adapter holds the channel selection that is used at pay time.
        channelAdapter = new ChannelAdapter(AppContext.getAppContext());
        channelListView.setAdapter(channelAdapter);
        channelListView.setOnItemClickListener(this);

        goldDeductRow.setOnClickListener(this); //金币抵扣栏
        voucherArrow.setOnClickListener(this); //展开/收起代金券列表容器布局
        payButton.setOnClickListener(this);
        channelRow.setOnClickListener(this);

        //附加费显示
        additionalFeeRow = findView(idType5(decode(""))); //附加费条目的布局
        additionalFeeHint = (TextView) findView(idType5(decode("")));
        additionalFeeValue = (TextView) findView(idType5(decode("")));
        // The fee rows start hidden; computeAdditionalFee shows them for a channel that charges a
        // fee.
        additionalFeeRow.setVisibility(View.GONE);
        //附加费布局
        additionalFeeLayout = findView(idType5(decode("")));
        additionalFeeLayout.setVisibility(View.GONE);
    }

    //展开/收起代金券列表
    private void toggleVoucherList() {
        // The list's current visibility decides whether it opens or closes, and the arrow image
        // swaps along with it.
        if (voucherListLayout.getVisibility() == View.GONE) {
            voucherListLayout.setVisibility(View.VISIBLE); //显示代金券列表容器布局
            voucherArrow.setImageResource(drawableId(decode("")));
        } else {
            //隐藏代金券列表容器布局
            voucherListLayout.setVisibility(View.GONE);
            voucherArrow.setImageResource(drawableId(decode("")));
        }
    }

    private void toggleChannelList() {
        // Same toggle as the voucher list, for channels; onItemClick calls it to collapse the list
        // after a pick.
        if (channelListView.getVisibility() == View.GONE) {
            channelListView.setVisibility(View.VISIBLE); //显示支付方式列表
            channelArrow.setImageResource(drawableId(decode("")));
        } else {
            channelArrow.setImageResource(drawableId(decode("")));
            channelListView.setVisibility(View.GONE);
        }
    }

    //解析充值金额文本，得到充值的金额数量
    private double parseGoldAmount(String reString) {
        double amount = 0F;

        // Null text counts as no gold.
        if (isNull(reString)) {
            return amount;
        }

        int empty = -1;
        try {
            // Finds a fixed marker; the number is parsed starting at the character after it.
            empty = reString.indexOf(decode(""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (empty >= 0) {
            int start = empty + 1;
            try {
                amount = DecimalUtils.parseDecimalAt(reString, start).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();
                // Fallback after a parse failure: split on a separator and parse the second piece;
                // text with fewer pieces or no number there throws up to submitPay.
                amount = Double.parseDouble(reString.split(decode(""))[1]);
            }
        } else {
            // With no marker, the same split fallback applies.
            amount = Double.parseDouble(reString.split(decode(""))[1]);
        }

        return amount;
    }

    //刷新代金券条目的选中状态与代金券金额
    private void refreshVoucherSelection() {
        // Makes the row checkboxes act as a single choice. With nothing selected, every row is
        // cleared and the value label is reset; otherwise only the row whose tagged VoucherInfo
        // has the selected ID stays checked.
        if (isNull(selectedVoucher)) {
            int childCount = voucherListLayout.getChildCount();

            for (int index = 0; index < childCount; ++index) {
                View voucherRow = voucherListLayout.getChildAt(index);
                // Only RelativeLayout children count as voucher rows; each row's tag is the
                // VoucherInfo that showAssetInfo set.
                if (voucherRow instanceof RelativeLayout) {
                    RelativeLayout container = (RelativeLayout) voucherRow;
                    CheckBox voucherCheck = (CheckBox) container.findViewById(
                            idType5(decode("")));

                    voucherCheck.setChecked(false);
                }
            }

            voucherValueText.setText(decode(""));
        } else {
            int childCount = voucherListLayout.getChildCount();

            for (int index = 0; index < childCount; ++index) {
                View voucherRow = voucherListLayout.getChildAt(index);
                if (voucherRow instanceof RelativeLayout) {
                    RelativeLayout container = (RelativeLayout) voucherRow;
                    VoucherInfo voucherInfo = (VoucherInfo) container.getTag();
                    CheckBox voucherCheck = (CheckBox) container.findViewById(
                            idType5(decode("")));

                    if (isNotNull(selectedVoucher) && selectedVoucher.getVoucherID() == voucherInfo.getVoucherID()) {
                        voucherCheck.setChecked(true);

                    } else {
                        voucherCheck.setChecked(false);
                    }
                }
            }
            //优惠券金额
            if (isNotNull(selectedVoucher)) {
                voucherValueText.setText(
                        decode("") + DecimalUtils.toDecimal(this.selectedVoucher.getVoucherValue()));
            }
        }

        // The totals follow the new voucher choice.
        refreshGoldDeduction();
    }

    private void showAssetInfo(GameAssetsInfo assetInfo) {
        // Stops the wait view even for a null result, in which case nothing else changes.
        loadWaitView.stopLoad();
        if (isNotNull(assetInfo)) {
            goldValue = assetInfo.getGoldValue();
            orderAmount = assetInfo.getOrderAmount();
            // Replaces the total from the arguments; all later amounts are based on this value.
            totalPrice = orderAmount.getTotalPrice(); //待付款的金额

            ArrayList<ChannelInfo> channelInfo = assetInfo.getChannelInfo();
            ArrayList<VoucherInfo> voucherInfo = assetInfo.getVoucherInfo(); //抵扣券信息

            View amountRow = findView(idType5(decode(""))); //金币充值布局

            View deductionRow = findView(idType5(decode(""))); //充值金额布局
            // The gold section hides only when the balance is negative and there are no vouchers;
            // zero gold with vouchers still shows it.
            if (goldValue < 0 && isEmptyList(voucherInfo)) { //无金币且没有代金券
                amountRow.setVisibility(View.GONE);
            } else {
                amountRow.setVisibility(View.VISIBLE);

                // The gold controls only show for a positive balance.
                if (goldValue > 0) {
                    goldDeductCheck.setVisibility(View.VISIBLE);
                    goldDeductRow.setVisibility(View.VISIBLE);
                    deductionRow.setVisibility(View.VISIBLE);
                } else {
                    goldDeductCheck.setVisibility(View.INVISIBLE);
                    goldDeductRow.setVisibility(View.GONE);
                    deductionRow.setVisibility(View.GONE);
                }
            }
            //顶部价格的显示
            String totalMoneyFormat;
            // Discount type 0 shows a single price; any other type joins the original price, the
            // discounted price and an optional discount description, separated by spaces.
            if (orderAmount.getDiscountType() == 0) {
                totalMoneyFormat = String.format(decode(""), DecimalUtils.toDecimal(orderAmount.getTotalPrice()));
                priceText.setText(totalMoneyFormat);
            } else {
                String originalMoneyFormat = String.format(decode(""), DecimalUtils.toDecimal(orderAmount.getOriginalPrice()));

                totalMoneyFormat = originalMoneyFormat + " " + String.format(decode(""), DecimalUtils.toDecimal(orderAmount.getTotalPrice()));


                String rebateFormat = orderAmount.getDiscountDesc();
                if (rebateFormat != null && !"".equals(rebateFormat)) {
                    rebateFormat = String.format(decode(""), rebateFormat);
                    totalMoneyFormat = totalMoneyFormat + " " + rebateFormat;
                }

                // The spans find each part with indexOf on the joined text; the original price
                // comes first, so its first match is its own position.
                SpannableString spannable = new SpannableString(totalMoneyFormat);

                //原价：变色、缩小并加删除线
                spannable.setSpan(
                        new ForegroundColorSpan(ResourceUtil.getColor(decode(""))),
                        totalMoneyFormat.indexOf(originalMoneyFormat),
                        totalMoneyFormat.indexOf(originalMoneyFormat) + originalMoneyFormat.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The original price is drawn at 80% size and struck through, while the
                // description is only recolored and shrunk.
                spannable.setSpan(
                        new RelativeSizeSpan(0.8F),
                        totalMoneyFormat.indexOf(originalMoneyFormat),
                        totalMoneyFormat.indexOf(originalMoneyFormat) + originalMoneyFormat.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(
                        new StrikethroughSpan(),
                        totalMoneyFormat.indexOf(originalMoneyFormat),
                        totalMoneyFormat.indexOf(originalMoneyFormat) + originalMoneyFormat.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (rebateFormat != null && !"".equals(rebateFormat)) {
                    spannable.setSpan(
                            new ForegroundColorSpan(ResourceUtil.getColor(decode(""))),
                            totalMoneyFormat.indexOf(rebateFormat),
                            totalMoneyFormat.indexOf(rebateFormat) + rebateFormat.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannable.setSpan(
                            new RelativeSizeSpan(0.8F),
                            totalMoneyFormat.indexOf(rebateFormat),
                            totalMoneyFormat.indexOf(rebateFormat) + rebateFormat.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                priceText.setText(spannable);
            }

            accountText.setText(UserManager.getInstance().getUserInfo().getAccount()  //账号
                    + decode("")
                    + DecimalUtils.toDecimal(goldValue)  //金币数量
                    + assetInfo.getGoldName());

            goldNameText.setText(decode("") + assetInfo.getGoldName() + decode(""));

            if (isNotEmptyList(voucherInfo)) {
                voucherSection.setVisibility(View.VISIBLE);
                //代金券标题栏显示
                voucherHeader.setVisibility(View.VISIBLE);

                // The voucher count fills the header text.
                int count = voucherInfo.size();
                voucherCountText.setText(count + decode(""));

                // Rows are appended to voucherListLayout; each row and its checkbox carry the
                // VoucherInfo as a tag for refreshVoucherSelection and for the click listener.
                for (int voucherIndex = 0; voucherIndex < count; ++voucherIndex) {
                    VoucherInfo voucherWrapper = voucherInfo.get(voucherIndex);
                    //动态创建代金券条目的布局
                    View voucherRow = View.inflate(activity, idType6(decode("")), null);
                    voucherRow.setTag(voucherWrapper);

                    TextView voucherNameText = (TextView) voucherRow.findViewById(idType5(decode("")));
                    TextView voucherConditionText = (TextView) voucherRow.findViewById(idType5(decode("")));
                    TextView voucherPriceText = (TextView) voucherRow.findViewById(idType5(decode("")));
                    CheckBox voucherCheck = (CheckBox) voucherRow.findViewById(idType5(decode("")));

                    voucherNameText.setText(voucherWrapper.getVoucherName());
                    // A positive restriction value fills the condition format; otherwise a
                    // no-condition text is shown.
                    if (voucherWrapper.getRestrictValue() > 0) {
                        String restrictValue = DecimalUtils.toDecimal(voucherWrapper.getRestrictValue());
                        voucherConditionText.setText(ResourceUtil.formatString(decode(""), new Object[]{restrictValue}));
                    } else {
                        voucherConditionText.setText(ResourceUtil.formatString(decode(""), new Object[0]));
                    }

                    voucherPriceText.setText(decode("") + DecimalUtils.toDecimal(voucherWrapper.getVoucherValue()));
                    voucherListLayout.addView(voucherRow);
                    voucherArrow.setImageResource(drawableId(decode("")));

                    // Dividers go between rows but not after the last one.
                    if (voucherIndex != count - 1) {
                        View divider = View.inflate(activity, idType6(decode("")), null);
                        voucherListLayout.addView(divider);
                    }

                    // Keeps the list collapsed; it opens through toggleVoucherList.
                    voucherListLayout.setVisibility(View.GONE);

                    // The first voucher is preselected, so refreshPriceDisplay at the end already
                    // subtracts it.
                    if (voucherIndex == 0) {
                        //默认选择第一项，并显示第一个代金券金额
                        voucherCheck.setChecked(true);
                        selectedVoucher = voucherWrapper;

                        voucherValueText.setText(decode("") + DecimalUtils.toDecimal(this.selectedVoucher.getVoucherValue()));

                    } else {
                        voucherCheck.setChecked(false);
                    }

                    voucherCheck.setTag(voucherWrapper);
                    voucherCheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckBox ck = (CheckBox) v;
                            // Checking a box selects its voucher and shows the gold checkbox only
                            // if that voucher leaves an amount due; unchecking clears the
                            // selection. Either way, refreshVoucherSelection unchecks the other
                            // rows and recomputes the amounts.
                            if (ck.isChecked()) {
                                selectedVoucher = (VoucherInfo) ck.getTag(); //获取条目的标签对象
                                //点击代金券条目，得到选择后的代金券价格
                                if (isNotNull(selectedVoucher)) {
                                    // For example, 6.00 minus a 2.00 voucher leaves 4.00, so gold
                                    // stays on offer.
                                    double deductPrice = DecimalUtils.subtractDoubles(new double[]{totalPrice, selectedVoucher.getVoucherValue()}).doubleValue();
                                    if (deductPrice > 0) {
                                        goldDeductCheck.setVisibility(View.VISIBLE);
                                    } else {
                                        goldDeductCheck.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } else {
                                goldDeductCheck.setVisibility(View.VISIBLE);
                                selectedVoucher = null;
                            }

                            refreshVoucherSelection();
                        }
                    });
                }
            } else {
                voucherSection.setVisibility(View.GONE);
                voucherHeader.setVisibility(View.GONE);
            }

            if (isNotEmptyList(channelInfo)) {
                // Shows the first channel's name and refills the adapter with the new list.
                int defaultIndex = 0;
                ChannelInfo defaultChannel = channelInfo.get(defaultIndex);
                channelNameText.setText(defaultChannel.getChannelName());

                channelAdapter.clearItems();
                channelAdapter.prependItems(channelInfo, "");
            }

            // Runs last, so the voucher, gold and total are all set before the amounts are drawn.
            refreshPriceDisplay();
        }
    }

    public static PayOrderFragment newInstance(GameOrderInfo orderInfo) {
        Bundle args = new Bundle();
        // Stores the order under the key that parseArguments reads.
        args.putParcelable(decode(""), orderInfo);

        PayOrderFragment fragment = new PayOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResult(int callbackCode, int resultCode, Bundle data) {
        super.onResult(callbackCode, resultCode, data);
        dismissLoading(); //隐藏loading显示

        // With no result data the page closes; otherwise handleResult takes over.
        if (isNull(getResultData())) {
            closePage();
        } else {
            handleResult();
        }
    }

    private double computeAdditionalFee(double amount) {
        // Returns the channel fee on the given cash amount, rounded up to the cent, and shows or
        // hides the fee rows to match; with no channel selected it returns 0 and leaves the rows
        // as they are.
        ChannelInfo selectedChannel = channelAdapter.getSelectedChannel();

        if (selectedChannel != null) {
            // The channel's rate times a fixed factor, truncated to a whole number, must be
            // positive for a fee to apply.
            if (DecimalUtils.multiplyStrings(new String[]{selectedChannel.getAdditional(), decode("")}).longValue() > 0) {
                additionalFeeRow.setVisibility(View.VISIBLE); //所选支付方式有附加费则可见

                BigDecimal rate = DecimalUtils.multiplyStrings(new String[]{selectedChannel.getAdditional(), decode("")});
                // Fee in cents before rounding is the amount times the rate times 100; for
                // example, 12.34 at 0.006 gives 7.404.
                double feeRate = DecimalUtils.multiplyDoubles(new double[]{
                        DecimalUtils.multiplyDecimals(new BigDecimal[]{DecimalUtils.clampToPositive(amount), DecimalUtils.parseDecimal(selectedChannel.getAdditional())}).doubleValue(),
                        100D}).doubleValue();

                //向上取整到分
                double feeAmount = DecimalUtils.divideDoubles(new double[]{Math.ceil(feeRate), 100D}).doubleValue();
                // Rounding up then dividing by 100 turns 7.404 into 8 cents, shown as 0.08.
                additionalFeeValue.setText(DecimalUtils.toDecimal(feeAmount));

                // The hint shows the scaled rate between two fixed texts.
                additionalFeeHint.setText(decode("")
                        + DecimalUtils.toDecimal(rate.doubleValue())
                        + decode(""));
                additionalFeeLayout.setVisibility(View.VISIBLE);
                return feeAmount;
            } else {
                additionalFeeValue.setText("");
                additionalFeeHint.setText("");
                additionalFeeRow.setVisibility(View.GONE); //所选支付方式无附加费则不可见
                additionalFeeLayout.setVisibility(View.GONE);

                return 0F;
            }
        } else {
            return 0F;
        }
    }

    private void startPayment(
            String orderTitle, int channelType, int channelId, String orderNumber,
            String serverId, String serverName, String roleId, String roleName, String productId,
            String productName, long price, long count, long voucherId,
            long rmbAmount, long goldAmount, long originalAmount, int discountType,
            String discountDesc, String extra) {
        // Forwards every argument to the presenter unchanged, with all amounts already in cents
        // and count receiving the discounted total; if no presenter exists yet, nothing is sent.
        if (isNotNull(orderListener)) {
            orderListener.startPayWithDetails(
                    this, orderTitle, channelType, channelId, orderNumber, serverId, serverName,
                    roleId, roleName, productId, productName, price, count, voucherId,
                    rmbAmount, goldAmount, originalAmount, discountType, discountDesc, extra);
        }
    }

    @Override
    public void onPayResult(int payType, String ePayCode, String payMessage) {
        hideLoading();
        // The code is compared against several fixed codes, and the first match wins. For the
        // first two, this page's activity closes and a dialog on the game activity ends the
        // session: its button zeroes the session time, finishes the game activity and exits the
        // process.
        if (decode("").equals(ePayCode) ||
                decode("").equals(ePayCode)) {
            if (getActivity() != null) {
                getActivity().finish(); //关闭当前页面
            }

            final Activity context = SdkManager2.getInstance().getGameActivity();
            if (context != null) {
                new BaseDialog(context).create().setTitle(decode("")).setMessage(payMessage).setPositiveButton(decode(""), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SessionConstants.sessionTime = 0L;
                        context.finish();
                        System.exit(0);
                    }
                }).show();
            } else {
                // Without a game activity, only a toast appears.
                showToast(payMessage);
            }
        } else if (decode("").equals(ePayCode)) {
            showToast(payMessage);
            // This code also clears the SDK's pay callback.
            SdkManager2.getInstance().setPayCallback((PayCallback) null);
        } else if (ePayCode.equals(decode(""))) {
            showToast(payMessage);
        } else if (ePayCode.equals(decode(""))) {
            showToast(payMessage);
        } else if (ePayCode.equals(decode(""))) {
            showToast(payMessage);
        } else if (decode("").equals(ePayCode)) {

            // This branch sends broadcast code 8 with the game order number, moves to a
            // CountdownFragment, and reports a purchase with a true pay result to the advertiser.
            try {
                Bundle extras = new Bundle();
                if (orderInfo != null) {
                    String twoOrderNo = orderInfo.getGameOrderNo();
                    if (hasText(twoOrderNo)) {
                        extras.putString(decode(""), twoOrderNo);
                    }
                }
                AppUtils.sendBroadcastWithBundle(SdkManager2.getInstance().getActionPrefix().concat(decode("")), 8, AppContext.getAppContext(), extras);
            } catch (Exception e) {
                e.printStackTrace();
            }

            CountdownFragment countdownFragment = CountdownFragment.newInstance(false);
            startFragment(countdownFragment, false);

            //统计订单信息
            if (orderInfo != null) {
                AdvertsePurchase advertisePurchase = new AdvertsePurchase();
                advertisePurchase.setGoodsName(orderInfo.getItemName());
                advertisePurchase.setGoodsId(orderInfo.getItemCode());
                advertisePurchase.setPayResult(true);
                // Uses the total in the long form that GameOrderInfo holds.
                advertisePurchase.setPayTotalMoney(orderInfo.getTotalPriceLong());
                advertisePurchase.setPayChannel(decode(""));

                SdkManager2.getInstance().getAdvertiser()
                        .onPurchase(advertisePurchase);
            }
        } else {
            showToast(payMessage);
        }
    }

    @Override
    public void onPayError(int responseCode, String action, RequestError error, Object... data) {
        // The action string is what the user sees.
        showToast(action);
        hideLoading();
    }

    @Override
    public void onPayState(int responseCode, String responseMessage, boolean blPayState) {
        super.onPayState(responseCode, responseMessage, blPayState);
        hideLoading();
    }

    @Override
    public void onOrderCreated(CreateOrder orderInfo) {
        hideLoading();

        // The payment source is set before either payment page opens.
        PayRouter.setSource(decode(""));

        //补全订单信息
        try {
            // The parameter shadows the field: this.orderInfo is the game order, while orderInfo
            // is the created order, which receives the game order's total, item name and code, and
            // trade type 2.
            if (this.orderInfo != null && orderInfo != null) {
                orderInfo.setTotalPrice(this.orderInfo.getTotalPriceLong());
                orderInfo.setTradeType(2);
                orderInfo.setItemName(this.orderInfo.getItemName());
                orderInfo.setItemCode(this.orderInfo.getItemCode());

                String gameOrderId = this.orderInfo.getGameOrderNo();
                String ddCode = orderInfo.getMerchantNo();
                if (hasText(gameOrderId) && hasText(ddCode)) {
                    // Maps the merchant order number to the game order number for later lookups.
                    SessionConstants.orderNoMap.put(ddCode, gameOrderId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (orderInfo == null) {
            return;
        }

        String providerCode = orderInfo.getProviderCode();
        // Provider codes that PayRouter recognises open WebPayFragment with the order-result query
        // service; all others open OrderPayFragment.
        if (PayRouter.isKnownFormat(providerCode)) {
            startFragment(WebPayFragment.newInstance("",
                    QueryOrderResultService.class.getName(), ResourceUtil.getColor(decode("")), orderInfo), false);
        } else {
            startFragment(OrderPayFragment.newInstance(orderInfo, false), false);
        }
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    /**
     * 游戏资产信息加载完成后显示。
     *
     * @param assets 游戏资产信息，比如：金币名、金额等
     */
    public void onAssetsLoaded(GameAssetsInfo assets) {
        // Presenter callback that ends the request started by payWithGold.
        hideLoading();
        showAssetInfo(assets);
    }

    /**
     * 按订单金额（单位：分）请求游戏资产信息，必要时先创建订单处理对象。
     */
    private void payWithGold(double tempTotalPrice) {
        // The presenter is created once and bound to this fragment, then reused for later
        // requests.
        if (isNull(orderListener)) {
            orderListener = new OrderPresenter(this);
            orderListener.bindView(this);
        }

        if (isNotNull(orderListener)) {
            // The argument is in currency units and is converted to cents here; for example, 6.00
            // becomes 600.
            long payAmount = DecimalUtils.multiplyDoubles(new double[]{tempTotalPrice, 100.0}).longValue();

            orderListener.startPay(this, payAmount);
        }
    }
}
