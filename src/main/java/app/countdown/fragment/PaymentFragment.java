/*
 * Runs a payment page for one game order. The order arrives as a parcelable argument and the views
 * are bound. A PayPresenter then loads assets, and its onAssetsLoaded callback fills orderAmount,
 * vouchers, goldValue and the channel list. Toggling gold, picking a channel or returning from the
 * voucher page all recompute prices from the shared fields and rewrite the labels. submitOrder
 * reads some labels back, converts amounts to cents and passes them to the presenter, whose
 * callbacks hide the loading state and open the next page. bindViews must run before any rendering
 * method, and orderAmount stays null until assets arrive.
 */
package app.countdown.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrenor.android.pay.entity.CreateOrder;
import com.syrenor.android.utils.app.ApolloApplication;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.entity.ChannelInfo;
import com.zenranor.android.sdk.entity.GameAssetsInfo;
import com.zenranor.android.sdk.entity.GameOrderInfo;
import com.zenranor.android.sdk.entity.PayCouponGift;
import com.zenranor.android.sdk.entity.VoucherInfo;
import com.zenranor.android.sdk.logic.service.QueryOrderResultService;
import com.zenranor.android.sdk.view.layout.ExpandListView;
import com.zenranor.android.sdk.view.loadWait.BaseLoadWaitView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import pay.facade.channel.PayRouter;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.SystemInfo;
import sdk.base.core.utils.ResourceUtil;
import app.base.error.RequestError;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.main.listener.ActionCallback;
import app.sdk.main.listener.ResultListener;
import app.sdk.core.SdkManager2;
import app.request.AppUtils;
import sdk.game.platform.core.manager.feature.presenter.PayPresenter;
import app.adapters.ChannelInfoAdapter;
import app.adapters.VoucherGiftAdapter;
import app.ui.dialog.CountdownDialog;
import app.ui.dialog.DialogBuilder;
import app.web.fragment.AuthBaseFragment;
import app.sdk.android.main.util.DecimalUtils;
import app.sdk.core.main.util.DeviceUtils;
import app.sdk.android.main.util.ViewBinder;

/**
 * <p>
 * 支付页面
 */
public class PaymentFragment extends AuthBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        PayPresenter.AllListener {

    /**
     * Page-level spinner: onRetry starts it and bindOrderInfo stops it. Progress for later
     * requests goes through the base class's showLoading and hideLoading instead.
     */
    private BaseLoadWaitView loadWaitView;
    private TextView priceText;
    private TextView discountTip;
    private ViewGroup voucherRow;
    private TextView voucherCountText;
    private TextView voucherText;
    private View discountRow;
    private TextView discountDescText;
    private TextView discountAmountText;
    private View tipsView;
    private TextView goldNameText;
    private CheckBox goldCheckBox;
    private TextView goldAmountText;
    private View guideView;
    private TextView feeBaseText;
    private TextView feeText;
    private ExpandListView channelList;
    private TextView payAmountText;
    private ImageView arrowIcon;
    private TextView channelNameText;
    private LinearLayout additionalLayout;
    private LinearLayout giftLayout;
    private TextView giftTagText;
    private TextView giftCountText;
    private VoucherGiftAdapter giftAdapter;

    /**
     * Base price in currency units. readArguments seeds it with the order's total price, and
     * preparePayment uses that value. bindOrderInfo then replaces it with orderAmount's original
     * price, and every price formula below starts from it.
     */
    private double originalPrice;

    private GameOrderInfo orderInfo;
    /**
     * Voucher applied to the price, or null for none. countUsableVouchers(true) fills it with the
     * first usable voucher, and the voucher page's result replaces it.
     */
    private VoucherInfo selectedVoucher;
    /**
     * Vouchers from the loaded assets, in server order. This stays null until bindOrderInfo runs,
     * and each counting loop treats null as zero vouchers.
     */
    private ArrayList<VoucherInfo> vouchers;

    /**
     * Created on the first showCountdownDialog call and reused afterwards; only its count is
     * refreshed on each call.
     */
    private CountdownDialog voucherDialog;
    private ChannelInfoAdapter channelAdapter;
    /**
     * Amounts and discount settings from the assets. This is null until onAssetsLoaded, and
     * submitOrder and queryCouponsIfNeeded read it without a null check.
     */
    private GameAssetsInfo.OrderAmount orderAmount;

    /**
     * Gold balance in currency units, copied from the assets. It caps how much of the price the
     * gold checkbox can cover.
     */
    private double goldValue;
    /**
     * Set when the assets' activity flag matches a fixed value, ignoring case. When true, each
     * price change re-queries the presenter for gift coupons.
     */
    private boolean isActivity;
    /**
     * Created lazily by preparePayment with this fragment as its listener, so every presenter
     * callback below lands on this instance.
     */
    private PayPresenter payRequest;

    @Override
    public void onClick(View v) {
        // View IDs are resolved by resource name on every click rather than cached. The tests run
        // top to bottom and stop at the first match.
        int id = v.getId();
        if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            toggleChannelList();

        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            submitOrder();

        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            openVoucherPage();

        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {
            // The box is flipped here by hand, then the page is redrawn. updatePriceTexts must
            // come before queryCouponsIfNeeded, because the latter parses the gold label that the
            // former just rewrote.
            if (goldCheckBox != null) {
                goldCheckBox.setChecked(!goldCheckBox.isChecked());
                updatePriceTexts();
                refreshDiscountText();
                queryCouponsIfNeeded();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the view exists, so orderInfo and originalPrice are ready when onViewCreated
        // triggers onRetry.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host attaches the returned view itself.
        return inflater.inflate(ResourceUtil.getLayoutByName(Strings.decode("")), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection must be stored first, because updatePriceTexts reaches calcAdditionalFee,
        // which reads the selected channel to price the fee. The list collapses once the labels
        // are updated.
        channelAdapter.setSelectedPosition(position);
        channelNameText.setText(channelAdapter.getItem(position).getChannelName());
        updatePriceTexts();
        refreshDiscountText();

        toggleChannelList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound before onRetry, since onRetry calls loadWaitView.startLoading and the
        // later callbacks write to the bound labels.
        super.onViewCreated(view, savedInstanceState);

        // 绑定视图
        bindViews();
        // 开始请求渠道支付
        onRetry();
    }

    @Override
    public String getDefaultText() {
        return ResourceUtil.getStringByName(Strings.decode(""));
    }

    @Override
    public void bindClicks() {
        // Hides one header control and turns another into this page's close action. Closing
        // therefore goes through showCountdownDialog, which may ask about unused vouchers before
        // the page finishes.
        findView(ResourceUtil.getIdType5(Strings.decode(""))).setVisibility(View.GONE);
        View moreBkView = findView(ResourceUtil.getIdType5(Strings.decode("")));
        moreBkView.setVisibility(View.VISIBLE);
        ViewBinder.setIconResource(moreBkView, ResourceUtil.getIdType4(Strings.decode("")));
        moreBkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountdownDialog();
            }
        });
    }

    @Override
    public void onRetry() {
        // Also serves as the retry entry point. Each call restarts the spinner and asks the
        // presenter again with the current originalPrice; the presenter object is reused, not
        // rebuilt.
        super.onRetry();
        loadWaitView.startLoading();

        // 预先请求渠道支付
        preparePayment(originalPrice);
    }

    /**
     * <p>
     * 有可用优惠券时先显示提示窗口，否则直接发送订单号并关闭页面
     */
    private void showCountdownDialog() {
        // Counts usable vouchers. If any exist, the dialog shows the count; confirming it
        // broadcasts the order number and closes the page, while cancelling leaves the page open.
        // With none usable, the page closes at once.
        final AtomicInteger count4 = new AtomicInteger(0);
        if (vouchers != null) {
            for (VoucherInfo voucher : vouchers) {
                if (voucher.canUse()) {
                    count4.incrementAndGet();
                }
            }
        }

        int count = count4.get();
        if (count > 0) {
            if (voucherDialog == null) {
                voucherDialog = new CountdownDialog(getActivity());
                voucherDialog.setBuilder(new ActionCallback() {
                    @Override
                    public void onConfirm() {
                        broadcastOrderNo();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            voucherDialog.setCount(count);
            voucherDialog.show();
        } else {
            broadcastOrderNo();
        }
    }

    /**
     * The amount is sent in cents: it is multiplied by 100 and the fraction dropped, so 6.00
     * becomes 600. The presenter answers through onAssetsLoaded.
     */
    private void preparePayment(double amount) {
        if (ValueUtil.isNull(payRequest)) {
            payRequest = new PayPresenter(this);
            payRequest.setValue(this);
        }

        if (ValueUtil.isNotNull(payRequest)) {
            payRequest.startPay(this, DecimalUtils.multiplyDoubles(amount, 100d).longValue());
        }
    }

    /**
     * All four amounts are in cents. The presenter answers through onGiftReceived, which also
     * hides the loading state that queryCouponsIfNeeded showed.
     */
    private void requestPay(long totalPrice, long voucherId, long useGoldCoin, long needPay) {
        if (ValueUtil.isNotNull(payRequest)) {
            payRequest.queryCoupons(this,
                    totalPrice,
                    voucherId,
                    useGoldCoin,
                    needPay);
        }
    }

    /**
     * Forwards the full order to the presenter. Every money argument is in cents, and submitOrder
     * passes channelType and channelId as 0 when no channel payment is needed. The presenter
     * answers through onOrderCreated, onFailure or onEvent.
     */
    private void callPresenterPay(String orderTitle, int channelType, int channelId, String gameOrderNo,
            String areaCode, String areaName, String roleCode, String roleName, String itemCode,
            String itemName, long unitPrice, long totalPrice, long voucherId, long voucherAmount,
            long goldAmount, long needPay, long originalAmount, int discountType, String discountDesc,
            String callBackData) {
        if (ValueUtil.isNotNull(payRequest)) {
            payRequest.startPayWithDetails(this, orderTitle, channelType, channelId, gameOrderNo, areaCode, areaName,
                    roleCode, roleName, itemCode, itemName, unitPrice, totalPrice, voucherId, voucherAmount,
                    goldAmount, needPay, originalAmount, discountType, discountDesc, callBackData);
        }
    }


    /**
     * Stores the order under a fixed key, which readArguments reads back with the same key.
     */
    public static PaymentFragment newInstance(GameOrderInfo orderInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Strings.decode(""), orderInfo);

        PaymentFragment fragment = new PaymentFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Runs first for every result, before the request code is checked.
        clearPendingPayment();

        // Request code 1 is the voucher page opened by openVoucherPage, and result code 1 means it
        // returned a choice. Any other result code under request 1 leaves the selection and labels
        // untouched.
        if (requestCode == 1) {
            if (resultCode == 1) {
                // 取得优惠券数据，如果未使用优惠券，则无此数据
                boolean voucherUnchanged = false;
                VoucherInfo returned = null;
                if (data != null) {
                    if (data.containsKey(Strings.decode(""))) {
                        returned = (VoucherInfo) data.getSerializable(Strings.decode(""));
                    }

                    // Two nulls count as unchanged; one null or unequal vouchers count as a
                    // change. A result with no voucher key gives returned == null, which clears
                    // the selection.
                    if (returned != null && selectedVoucher != null) {
                        voucherUnchanged = returned.equals(selectedVoucher);
                    } else if (returned == null && selectedVoucher == null) {
                        voucherUnchanged = true;
                    } else {
                        voucherUnchanged = false;
                    }

                    selectedVoucher = returned;
                } else {
                    // With no data bundle at all, the selection is cleared and voucherUnchanged
                    // stays false, so the page is redrawn.
                    selectedVoucher = null;
                }

                // Redraws only on change. updateVoucherText sets the checkbox visibility and
                // updatePriceTexts rewrites the amount labels before queryCouponsIfNeeded and
                // updateAdditionalVisibility parse those labels.
                if (!voucherUnchanged) {
                    updateVoucherText();
                    updatePriceTexts();
                    refreshDiscountText();
                    updateDiscountRow();
                    queryCouponsIfNeeded();
                    updateAdditionalVisibility();
                }
            }
        } else {
            resetPayState();
        }
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (ValueUtil.isNotNull(arguments)) {
            // When arguments exist, the parcelable is dereferenced straight away, so a bundle
            // without the order fails here.
            orderInfo = arguments.getParcelable(Strings.decode(""));
            originalPrice = orderInfo.getTotalPrice();
        }
    }

    /**
     * Caches every view the page uses and wires its listeners. Rows that depend on the assets
     * start hidden, and the render methods show them once data arrives. Every later method assumes
     * these fields are set.
     */
    private void bindViews() {
        loadWaitView = (BaseLoadWaitView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        priceText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        discountTip = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        discountTip.setVisibility(View.GONE);
        voucherRow = (ViewGroup) findView(ResourceUtil.getIdType5(Strings.decode("")));
        voucherRow.setOnClickListener(this);
        voucherCountText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        voucherText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));

        // 活动赠品
        giftLayout = (LinearLayout) findView(ResourceUtil.getIdType5(Strings.decode("")));
        giftLayout.setVisibility(View.GONE);
        giftLayout.setOnClickListener(this);

        discountRow = findView(ResourceUtil.getIdType5(Strings.decode("")));
        discountRow.setVisibility(View.GONE);
        discountDescText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        discountAmountText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        tipsView = findView(ResourceUtil.getIdType5(Strings.decode("")));

        goldNameText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        goldCheckBox = (CheckBox) findView(ResourceUtil.getIdType5(Strings.decode("")));
        goldAmountText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));

        findView(ResourceUtil.getIdType5(Strings.decode(""))).setOnClickListener(this);

        guideView = findView(ResourceUtil.getIdType5(Strings.decode("")));
        guideView.setVisibility(View.GONE);
        feeBaseText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        feeText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        arrowIcon = (ImageView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        channelNameText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        additionalLayout = (LinearLayout) findView(ResourceUtil.getIdType5(Strings.decode("")));

        channelList = (ExpandListView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        // The channel list is filled later by bindOrderInfo. This fragment is the item listener,
        // so a tap lands in onItemClick.
        channelAdapter = new ChannelInfoAdapter(AppContext.getContext());
        channelList.setAdapter(channelAdapter);
        channelList.setOnItemClickListener(this);

        findView(ResourceUtil.getIdType5(Strings.decode(""))).setOnClickListener(this);
        payAmountText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));

        Button btnPay = (Button) findView(ResourceUtil.getIdType5(Strings.decode("")));
        btnPay.setOnClickListener(this);

        giftTagText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        giftCountText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));

        ExpandListView giftList = (ExpandListView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        giftAdapter = new VoucherGiftAdapter(getContext());
        giftList.setAdapter(giftAdapter);
    }

    private void bindOrderInfo(GameAssetsInfo assetsInfo) {
        // The spinner stops even when assetsInfo is null. In that case no field changes and the
        // page keeps its previous state.
        loadWaitView.stopLoading();

        if (ValueUtil.isNotNull(assetsInfo)) {
            isActivity = Strings.decode("").equalsIgnoreCase(assetsInfo.getIsActivity());

            goldValue = assetsInfo.getGoldValue();
            orderAmount = assetsInfo.getOrderAmount();
            // From here originalPrice follows the server's figure rather than the one in the
            // fragment arguments.
            originalPrice = orderAmount.getOriginalPrice();

            ArrayList<ChannelInfo> channels = assetsInfo.getChannelInfo();
            vouchers = assetsInfo.getVoucherInfo();
            SpannableStringBuilder priceSpan = new SpannableStringBuilder();
            SpannableString firstSpan = new SpannableString(Strings.decode(""));
            // The price label has two styled parts: a short prefix at 12sp and the formatted price
            // at 20sp. Each size span covers only the first character of its part.
            firstSpan.setSpan(new AbsoluteSizeSpan(SystemInfo.spToPx(ApolloApplication.getAppContext(), 12)), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            priceSpan.append(firstSpan);
            SpannableString secondSpan = new SpannableString(DecimalUtils.formatNumber(orderAmount.getOriginalPrice()));
            secondSpan.setSpan(new AbsoluteSizeSpan(SystemInfo.spToPx(ApolloApplication.getAppContext(), 20)), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            priceSpan.append(secondSpan);
            priceText.setText(priceSpan);

            if (ValueUtil.isNotEmptyObject(vouchers)) {
                // 代金券/优惠券
                voucherRow.setVisibility(View.VISIBLE);
                // Passing true also preselects the first usable voucher when none is chosen yet,
                // so updateVoucherText describes that voucher.
                int count = countUsableVouchers(true);
                voucherCountText.setText(String.format(Strings.decode(""), count));
                updateVoucherText();

                if (selectedVoucher != null) {
                    // Stores the preselected voucher's ID in the shared VoucherAdapter cache under
                    // a fixed key.
                    VoucherAdapter.getInstance().putLong(Strings.decode(""), selectedVoucher.getVoucherID());
                }
            } else {
                voucherRow.setVisibility(View.GONE);
            }

            if (orderAmount != null) {
                // A discount type of 0 means no discount row. Otherwise the row is shown with its
                // description, and updateDiscountRow may hide it again if the computed saving is
                // not positive.
                if (orderAmount.getDiscountType() == 0) {
                    if (discountRow != null) {
                        discountRow.setVisibility(View.GONE);
                    }
                } else {
                    if (discountRow != null) {
                        discountRow.setVisibility(View.VISIBLE);
                    }

                    discountDescText.setText(String.format(Strings.decode(""), orderAmount.getDiscountDesc()));

                    updateDiscountRow();
                }
            } else {
                if (discountRow != null) {
                    discountRow.setVisibility(View.GONE);
                }
            }

            goldNameText.setText(String.format(Strings.decode(""), assetsInfo.getGoldName(), DecimalUtils.formatNumber(goldValue)));
            // The balance is rounded to two decimals before the comparison, so a balance that
            // rounds to 0.00 hides the checkbox.
            if (DecimalUtils.toDecimalScaled(goldValue, 2, SessionConstants.roundingMode).compareTo(BigDecimal.ZERO) > 0) {
                goldCheckBox.setVisibility(View.VISIBLE);
            } else {
                goldCheckBox.setVisibility(View.GONE);
            }

            if (ValueUtil.isNotEmptyObject(channels)) {
                // The first channel's name becomes the initial label. The adapter is emptied
                // before refilling, so a repeated load does not duplicate rows.
                channelNameText.setText(channels.get(0).getChannelName());

                channelAdapter.clearItems();
                channelAdapter.prependItems(channels, "");
            }
        }
    }

    /**
     * Counts non-null vouchers that report canUse. With chooseFirst and no current selection, the
     * first usable voucher in list order is selected; later ones cannot overwrite it. For example,
     * [unusable, A, B] returns 2 and selects A. A null list returns 0.
     */
    private int countUsableVouchers(boolean chooseFirst) {
        AtomicInteger count = new AtomicInteger(0);
        if (vouchers == null) {
            return 0;
        }
        for (VoucherInfo voucher : vouchers) {
            if (voucher != null && voucher.canUse()) {
                count.incrementAndGet();

                if (chooseFirst && selectedVoucher == null) {
                    selectedVoucher = voucher;
                }
            }
        }

        return count.get();
    }

    /**
     * Returns the selected channel's surcharge for amount and updates the fee labels as a side
     * effect. The rate, rounded to two places, is multiplied by amount, and the result is rounded
     * up to the next cent. For example, 12.34 at 0.03 gives 0.3702, then 37.02, ceil 38, so 0.38.
     * A rate that is not positive clears the labels; no selected channel returns 0 and leaves the
     * labels as they are.
     */
    private double calcAdditionalFee(double amount) {
        ChannelInfo channel = channelAdapter.getSelectedChannel();
        if (channel != null) {
            BigDecimal additional = DecimalUtils.multiplyStrings(channel.getAdditional(), Strings.decode(""));
            if (additional.compareTo(BigDecimal.ZERO) > 0) {
                guideView.setVisibility(View.VISIBLE);

                double value = DecimalUtils.divideDoubles(Math.ceil(DecimalUtils.multiplyDoubles(DecimalUtils.multiplyDoubles(amount, DecimalUtils.parseDecimalScaled(channel.getAdditional(), 2, SessionConstants.roundingMode).doubleValue()).doubleValue(), 100d).doubleValue()), 100d).doubleValue();
                feeText.setText(
                        String.format(Strings.decode(""),
                                Strings.decode(""),
                                DecimalUtils.formatNumber(value)));

                feeBaseText.setText(String.format(Strings.decode(""), DecimalUtils.formatNumber(additional.doubleValue())));
                return value;
            } else {
                feeText.setText("");
                feeBaseText.setText("");
                guideView.setVisibility(View.GONE);
            }
        }

        return 0;
    }

    /**
     * Amount left to pay, without any channel fee. With a voucher applied before the discount, the
     * price is (originalPrice − voucher) × discountValue. Applied after, it is the total price −
     * voucher. With no voucher, it is the total price. For example, price 30, voucher 5 before,
     * discount 0.8 gives 20; with gold 7 checked, the result is 13.
     */
    private double calcPayableAmount() {
        double pp = this.originalPrice;
        String discountValue = orderAmount != null ? orderAmount.getDiscountValue() : null;
        if (ValueUtil.isNotNull(selectedVoucher)) {
            if (selectedVoucher.isDiscountBefore()) {
                pp = DecimalUtils.subtractDoubles(this.originalPrice, selectedVoucher.getTotalVoucherValue()).doubleValue();
                if (ValueUtil.isNotEmptyString(discountValue)) {
                    pp = DecimalUtils.multiplyDoubles(pp, DecimalUtils.parseDecimal(discountValue).doubleValue()).doubleValue();
                }
            } else {
                if (orderAmount != null) {
                    pp = orderAmount.getTotalPrice();
                }

                pp = DecimalUtils.subtractDoubles(pp, selectedVoucher.getTotalVoucherValue()).doubleValue();
            }
        } else {
            if (orderAmount != null) {
                pp = orderAmount.getTotalPrice();
            } else {
                if (ValueUtil.isNotEmptyString(discountValue)) {
                    pp = DecimalUtils.multiplyDoubles(pp, DecimalUtils.parseDecimal(discountValue).doubleValue()).doubleValue();
                }
            }
        }

        pp = DecimalUtils.clampToPositive(pp);

        // While checked, the result is the price minus the gold only when a positive balance is
        // smaller than the price; every other checked case returns 0.
        if (goldCheckBox.isChecked()) {
            if (DecimalUtils.isPositive(goldValue)) {
                if (DecimalUtils.isGreater(pp, goldValue)) {
                    return DecimalUtils.clampToPositive(DecimalUtils.subtractDoubles(pp, goldValue).doubleValue());
                }
            }

            return 0;

        } else {
            if (DecimalUtils.isPositive(pp)) {
                return pp;
            }

            return 0;
        }
    }

    /**
     * Uses the same base price as calcPayableAmount, but also forces the checkbox: checked when
     * goldValue > 0, unchecked otherwise. Unlike updatePriceTexts, it adds no channel fee to the
     * pay label. onAssetsLoaded uses it for the first render.
     */
    private void refreshPriceDisplay() {
        double pp = originalPrice;
        String discountValue = orderAmount != null ? orderAmount.getDiscountValue() : null;
        if (ValueUtil.isNotNull(selectedVoucher)) {
            if (selectedVoucher.isDiscountBefore()) {
                pp = DecimalUtils.subtractDoubles(originalPrice, selectedVoucher.getTotalVoucherValue()).doubleValue();
                if (orderAmount != null && ValueUtil.isNotEmptyString(discountValue)) {
                    pp = DecimalUtils.multiplyDoubles(pp, DecimalUtils.parseDecimal(discountValue).doubleValue()).doubleValue();
                }
            } else {
                if (orderAmount != null) {
                    pp = orderAmount.getTotalPrice();
                }

                pp = DecimalUtils.subtractDoubles(pp, selectedVoucher.getTotalVoucherValue()).doubleValue();
            }
        } else {
            if (orderAmount != null) {
                pp = orderAmount.getTotalPrice();
            } else {
                if (ValueUtil.isNotEmptyString(discountValue)) {
                    pp = DecimalUtils.multiplyDoubles(pp, DecimalUtils.parseDecimal(discountValue).doubleValue()).doubleValue();
                }
            }
        }

        pp = DecimalUtils.clampToPositive(pp);

        if (DecimalUtils.isPositive(pp)) {
            goldCheckBox.setVisibility(View.VISIBLE);
        } else {
            goldCheckBox.setVisibility(View.GONE);
        }

        if (goldValue > 0) {
            goldCheckBox.setChecked(true);
            // When the balance covers the price, the gold label shows the price itself, the pay
            // label gets a fixed text and the fee area is hidden.
            if (DecimalUtils.isGreaterOrEqual(goldValue, pp)) {
                goldAmountText.setText(String.format(Strings.decode(""), Strings.decode(""), DecimalUtils.formatNumber(pp)));
                payAmountText.setText(Strings.decode(""));

                additionalLayout.setVisibility(View.GONE);
            } else {
                goldAmountText.setText(String.format(Strings.decode(""), Strings.decode(""), DecimalUtils.formatNumber(goldValue)));

                double useAmount = DecimalUtils.clampToPositive(DecimalUtils.subtractDoubles(pp, goldValue).doubleValue());
                payAmountText.setText(
                        DecimalUtils.formatNumber(useAmount));

                // 显示附加费
                additionalLayout.setVisibility(View.VISIBLE);
            }
        } else {
            goldCheckBox.setChecked(false);
            goldAmountText.setText(String.format(Strings.decode(""), Strings.decode(""), DecimalUtils.formatCents(0L)));

            if (DecimalUtils.isZero(pp)) {
                payAmountText.setText(Strings.decode(""));

                additionalLayout.setVisibility(View.GONE);
            } else {
                double useAmount = DecimalUtils.clampToPositive(DecimalUtils.subtractDoubles(pp, goldValue).doubleValue());
                payAmountText.setText(
                        DecimalUtils.formatNumber(useAmount));

                // 显示附加费
                additionalLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows or hides the tips view. With no usable voucher and no visible discount row, it is
     * shown and the method stops. Otherwise, if the rounded gold balance is positive, it is shown
     * when either the parsed gold label or the parsed pay label is positive; with no balance it is
     * hidden. It parses label text, so it must run after the methods that write those labels.
     */
    private void updateAdditionalVisibility() {
        if (countUsableVouchers(false) <= 0) {
            if (discountRow == null || discountRow.getVisibility() != View.VISIBLE) {
                if (tipsView != null) {
                    tipsView.setVisibility(View.VISIBLE);
                }

                return;
            }
        }

        if (DecimalUtils.toDecimalScaled(goldValue, 2, SessionConstants.roundingMode).compareTo(BigDecimal.ZERO) > 0) {
            double goldUse = parseAmount(goldAmountText.getText().toString());
            double use = parseAmount(payAmountText.getText().toString());

            View view = tipsView;
            if (view != null) {
                if (!DecimalUtils.isPositive(goldUse) && !DecimalUtils.isPositive(use)) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }

        } else {
            View view = tipsView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Main re-render after a change in voucher, channel or gold. It uses the same base price as
     * calcPayableAmount, then splits it between gold and the rest. The channel fee is added on top
     * of the remainder. For example, price 20, gold 7, rate 0.03 gives a remainder of 13 and a fee
     * of 0.39, so 13.39 is shown.
     */
    private void updatePriceTexts() {
        boolean isGoldCheck = goldCheckBox.isChecked();

        double pp = originalPrice;
        String discountValue = orderAmount != null ? orderAmount.getDiscountValue() : null;
        if (ValueUtil.isNotNull(selectedVoucher)) {
            if (selectedVoucher.isDiscountBefore()) {
                pp = DecimalUtils.subtractDoubles(originalPrice, selectedVoucher.getTotalVoucherValue()).doubleValue();
                if (ValueUtil.isNotEmptyString(discountValue)) {
                    pp = DecimalUtils.multiplyDoubles(pp, DecimalUtils.parseDecimal(discountValue).doubleValue()).doubleValue();
                }
            } else {
                if (orderAmount != null) {
                    pp = orderAmount.getTotalPrice();
                }

                pp = DecimalUtils.subtractDoubles(pp, selectedVoucher.getTotalVoucherValue()).doubleValue();
            }
        } else {
            if (orderAmount != null) {
                pp = orderAmount.getTotalPrice();
            } else {
                if (ValueUtil.isNotEmptyString(discountValue)) {
                    pp = DecimalUtils.multiplyDoubles(pp, DecimalUtils.parseDecimal(discountValue).doubleValue()).doubleValue();
                }
            }
        }

        pp = DecimalUtils.clampToPositive(pp);

        if (isGoldCheck) {
            // 是否开使用金币支付
            if (DecimalUtils.isGreaterOrEqual(goldValue, pp)) {
                // 金币足以支付，不计算附加费
                goldAmountText.setText(String.format(Strings.decode(""), Strings.decode(""), DecimalUtils.formatNumber(pp)));
                payAmountText.setText(Strings.decode(""));
                feeText.setText(Strings.decode(""));

                additionalLayout.setVisibility(View.GONE);
            } else {
                goldAmountText.setText(String.format(Strings.decode(""), Strings.decode(""), DecimalUtils.formatNumber(goldValue)));

                double useAmount = DecimalUtils.clampToPositive(DecimalUtils.subtractDoubles(pp, goldValue).doubleValue());

                // 计算附加费
                double additionalFee = calcAdditionalFee(useAmount);

                payAmountText.setText(
                        DecimalUtils.formatDecimal(DecimalUtils.addDoubles(useAmount, additionalFee)));

                // 显示附加费
                additionalLayout.setVisibility(View.VISIBLE);
            }
        } else {
            goldAmountText.setText(String.format(Strings.decode(""), Strings.decode(""), DecimalUtils.formatCents(0L)));

            // 是否有支付的金额
            if (DecimalUtils.isPositive(pp)) {
                // 计算附加费
                double additionalFee = calcAdditionalFee(pp);

                payAmountText.setText(
                        DecimalUtils.formatDecimal(DecimalUtils.addDoubles(additionalFee, pp)));

                // 显示附加费
                additionalLayout.setVisibility(View.VISIBLE);
            } else {
                payAmountText.setText(Strings.decode(""));
                feeText.setText(Strings.decode(""));

                additionalLayout.setVisibility(View.GONE);
            }
        }

        // Called last so the tips view reflects the labels written above.
        updateAdditionalVisibility();
    }

    /**
     * Shows the discount row with calcDiscount's amount when it is positive and hides it
     * otherwise. Both bindOrderInfo and a voucher change route through here.
     */
    private void updateDiscountRow() {
        double pp = calcDiscount();
        if (DecimalUtils.isPositive(pp)) {
            discountRow.setVisibility(View.VISIBLE);
            discountAmountText.setText(String.format(Strings.decode(""), Strings.decode(""), DecimalUtils.formatNumber(pp)));
        } else {
            discountRow.setVisibility(View.GONE);
        }
    }

    private void toggleChannelList() {
        // Only GONE counts as collapsed, so a list that is VISIBLE or INVISIBLE is collapsed on
        // the next call. The arrow icon follows the state.
        if (channelList.getVisibility() == View.GONE) {
            channelList.setVisibility(View.VISIBLE);
            arrowIcon.setImageResource(ResourceUtil.getIdType4(Strings.decode("")));
        } else {
            arrowIcon.setImageResource(ResourceUtil.getIdType4(Strings.decode("")));
            channelList.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the total saving: the voucher value plus calcDiscount. The shown figure is capped at
     * the original price. For example, original 30, voucher 25 and discount 2 show 27, while
     * voucher 40 and discount 2 show 30. With no positive saving, the tip is hidden.
     */
    private void refreshDiscountText() {
        double voucherValue = orderAmount != null ? orderAmount.getOriginalPrice() : originalPrice;

        double pp = 0;
        if (selectedVoucher != null) {
            if (selectedVoucher.isDiscountBefore()) {
                pp = DecimalUtils.addDoubles(pp, selectedVoucher.getTotalVoucherValue()).doubleValue();
            } else {
                pp = DecimalUtils.addDoubles(pp, selectedVoucher.getTotalVoucherValue()).doubleValue();
            }
        }

        pp = DecimalUtils.addDoubles(pp, calcDiscount()).doubleValue();

        if (discountTip != null) {
            if (DecimalUtils.isPositive(pp)) {
                if (DecimalUtils.isGreater(pp, voucherValue)) {
                    discountTip.setText(String.format(Strings.decode(""), Strings.decode(""), DecimalUtils.formatNumber(voucherValue)));
                } else {
                    discountTip.setText(String.format(Strings.decode(""), Strings.decode(""), DecimalUtils.formatNumber(pp)));
                }

                discountTip.setVisibility(View.VISIBLE);
            } else {
                discountTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Voucher amount actually used, in cents. It is compared against originalPrice for a voucher
     * applied before the discount, or against the total price for one applied after. A voucher up
     * to the price counts in full. A larger money voucher is capped at the price, and a larger
     * voucher of any other kind still counts in full. For example, price 30 with a money voucher
     * of 50 gives 3000; another kind of voucher of 50 gives 5000. No voucher gives 0.
     */
    private long calcVoucherCents() {
        if (ValueUtil.isNotNull(selectedVoucher)) {
            if (selectedVoucher.isDiscountBefore()) {
                if (DecimalUtils.isGreaterOrEqual(this.originalPrice, selectedVoucher.getTotalVoucherValue())) {
                    return DecimalUtils.multiplyDoubles(selectedVoucher.getTotalVoucherValue(), 100d).longValue();
                } else {
                    if (selectedVoucher.isMoneyVoucher()) {
                        return DecimalUtils.multiplyDoubles(100d, this.originalPrice).longValue();
                    }
                }
            } else {
                double totalPrice = originalPrice;
                if (orderAmount != null) {
                    totalPrice = orderAmount.getTotalPrice();
                }

                if (DecimalUtils.isGreaterOrEqual(totalPrice, selectedVoucher.getTotalVoucherValue())) {
                    return DecimalUtils.multiplyDoubles(selectedVoucher.getTotalVoucherValue(), 100d).longValue();
                } else {
                    if (selectedVoucher.isMoneyVoucher()) {
                        return DecimalUtils.multiplyDoubles(100d, totalPrice).longValue();
                    }
                }
            }

            return DecimalUtils.multiplyDoubles(100d, selectedVoucher.getTotalVoucherValue()).longValue();
        }

        return 0;
    }

    /**
     * Discount amount, or 0 without orderAmount or with discount type 0. The base is the original
     * price, reduced by the voucher's balance when the voucher applies before the discount, and
     * clamped. The rate is a fixed value minus discountValue, also clamped. The product goes
     * through floorToCents, and a base or rate that is not positive gives 0.
     */
    private double calcDiscount() {
        if (orderAmount != null) {
            if (orderAmount.getDiscountType() != 0) {
                double originalPrice = orderAmount.getOriginalPrice();
                if (selectedVoucher != null && selectedVoucher.isDiscountBefore()) {
                    originalPrice = DecimalUtils.subtractDoubles(originalPrice, selectedVoucher.getBalanceDoubleValue()).doubleValue();
                }
                originalPrice = DecimalUtils.clampToPositive(originalPrice);
                if (DecimalUtils.isPositive(originalPrice)) {
                    double discountValue = DecimalUtils.clampToPositive(DecimalUtils.subtractStrings(Strings.decode(""), orderAmount.getDiscountValue()).doubleValue());
                    if (DecimalUtils.isPositive(discountValue)) {
                        return DecimalUtils.floorToCents(DecimalUtils.multiplyDoubles(discountValue, originalPrice).doubleValue());
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Reads an amount back out of a formatted label. If a marker is found, the text after its
     * first occurrence is parsed to two decimals. If that parse fails, the text is split instead
     * and the second piece is parsed. Without the marker, the last piece of a split is parsed.
     * Empty or null text gives 0. Exceptions from the fallback parses go to the caller.
     */
    private double parseAmount(String text) {
        if (ValueUtil.isNotEmptyString(text)) {
            int n = -1;
            try {
                n = text.indexOf(Strings.decode(""));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (n >= 0) {
                try {
                    return DecimalUtils.parseDecimalScaled(text.substring(n + 1).trim(), 2, SessionConstants.roundingMode).doubleValue();
                } catch (Exception e) {
                    e.printStackTrace();
                    String[] num = text.split(Strings.decode(""));
                    return DecimalUtils.parseDecimalScaled(num[1].trim(), 2, SessionConstants.roundingMode).doubleValue();
                }
            } else {
                String[] num = text.split(Strings.decode(""));
                return DecimalUtils.parseDecimalScaled(num[num.length - 1].trim(), 2, SessionConstants.roundingMode).doubleValue();
            }
        }

        return 0;
    }

    /**
     * Builds the payment request from the order and the current selection. The path taken depends
     * on the gold and payable amounts, and a selected channel is required unless gold alone pays.
     * Any exception, such as orderAmount still being null, hides loading and shows the message.
     */
    private void submitOrder() {
        try {
            // 订单标题
            String gameOrderTitle = orderInfo.getOrderTitle();
            // 游戏方订单号
            String gameOrderNo = orderInfo.getGameOrderNo();
            // 道具代码
            String itemCode = orderInfo.getItemCode();
            // 道具名称
            String itemName = orderInfo.getItemName();
            // 区服代码
            String areaCode = orderInfo.getAreaCode();
            // 区服名称
            String areaName = orderInfo.getAreaName();
            // 角色代码
            String roleCode = orderInfo.getRoleCode();
            // 角色名称
            String roleName = orderInfo.getRoleName();
            // 创建订单单价
            double unitPrice = orderInfo.getUnitPrice();

            // 优惠券ID
            long voucherID = ValueUtil.isNotNull(selectedVoucher) ? selectedVoucher.getVoucherID() : 0;

            // The gold amount is taken from the label text, not recomputed, so it matches what the
            // user sees.
            double payAmount = (parseAmount(goldAmountText.getText().toString()));
            // 原价
            double noDiscountAmount = orderAmount.getOriginalPrice();
            // 订单总价
            double totalPrice = orderAmount.getTotalPrice();

            // 优惠类型
            int discountType = orderAmount.getDiscountType();
            // 优惠描述
            String discountDesc = orderAmount.getDiscountDesc();

            // 使用优惠券支付的金额
            long useVoucher = calcVoucherCents();
            // 是否勾选使用金币
            boolean useGold = goldCheckBox.isChecked();
            // 使用金币支付
            long useGoldCents = DecimalUtils.multiplyStrings(Strings.decode(""), String.valueOf(payAmount)).longValue();
            // 实际需要支付
            long needCents = DecimalUtils.multiplyDoubles(calcPayableAmount(), 100d).longValue();

            // Gold-only payment: gold is checked and used, and nothing is left to pay. No channel
            // is needed, so type and ID are sent as 0.
            if (useGold && (useGoldCents > 0) && (needCents == 0)) {
                showLoading();

                callPresenterPay(gameOrderTitle,
                        0,
                        0,
                        gameOrderNo,
                        areaCode,
                        areaName,
                        roleCode,
                        roleName,
                        itemCode,
                        itemName,
                        DecimalUtils.multiplyDoubles(unitPrice, 100d).longValue(),
                        DecimalUtils.multiplyDoubles(totalPrice, 100d).longValue(),
                        voucherID,
                        useVoucher,
                        useGoldCents,
                        needCents,
                        DecimalUtils.multiplyDoubles(noDiscountAmount, 100d).longValue(),
                        discountType,
                        discountDesc,
                        orderInfo.getCallBackData());
            } else {
                // On every other path a selected channel is required. Without one, an error is
                // shown and no loading state starts.
                ChannelInfo channelInfo = channelAdapter.getSelectedChannel();
                if (ValueUtil.isNotNull(channelInfo)) {
                    // Saves the channel's provider code and app fields before the call.
                    DeviceUtils.saveFile(channelInfo.getProviderCode(),
                            channelInfo.getWeChatAppID(),
                            channelInfo.getWxUserName());

                    showLoading();

                    // 如果优惠之后的金额为0，则无需调用渠道接口
                    if (needCents == 0) {
                        callPresenterPay(gameOrderTitle,
                                0,
                                0,
                                gameOrderNo,
                                areaCode,
                                areaName,
                                roleCode,
                                roleName,
                                itemCode,
                                itemName,
                                DecimalUtils.multiplyDoubles(unitPrice, 100d).longValue(),
                                DecimalUtils.multiplyDoubles(totalPrice, 100d).longValue(),
                                voucherID,
                                useVoucher,
                                useGoldCents,
                                needCents,
                                DecimalUtils.multiplyDoubles(noDiscountAmount, 100d).longValue(),
                                discountType,
                                discountDesc,
                                orderInfo.getCallBackData());
                    } else {
                        // Only this path passes the selected channel's real type and ID.
                        int groupId = channelInfo.getChannelID();

                        callPresenterPay(gameOrderTitle,
                                channelInfo.getChannelType(),
                                groupId,
                                gameOrderNo,
                                areaCode,
                                areaName,
                                roleCode,
                                roleName,
                                itemCode,
                                itemName,
                                DecimalUtils.multiplyDoubles(unitPrice, 100d).longValue(),
                                DecimalUtils.multiplyDoubles(totalPrice, 100d).longValue(),
                                voucherID,
                                useVoucher,
                                useGoldCents,
                                needCents,
                                DecimalUtils.multiplyDoubles(noDiscountAmount, 100d).longValue(),
                                discountType,
                                discountDesc,
                                orderInfo.getCallBackData());
                    }
                } else {
                    showErrorMessage(Strings.decode(""));
                }
            }
        } catch (Exception e) {
            hideLoading();
            showErrorMessage(e.getMessage());
        }
    }

    /**
     * -------------------------------- 以下为 PayRequest 回调方法 --------------------------------
     */
    @Override
    public void onGiftReceived(PayCouponGift result) {
        // Hides the loading shown by queryCouponsIfNeeded. When result is not null, its data list
        // is read without a null check. A non-empty list replaces the gift rows and shows the
        // count and tag; an empty list or a null result hides the section.
        hideLoading();

        if (result != null) {
            int count = result.getData().size();
            if (count > 0) {
                giftLayout.setVisibility(View.VISIBLE);
                giftCountText.setText(String.format(Strings.decode(""), count));
                giftTagText.setText(result.getActivityTag());
                giftAdapter.clearItems();
                giftAdapter.appendItems(result.getData());
            } else {
                giftLayout.setVisibility(View.GONE);
            }
        } else {
            // 错误
            giftLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOrderCreated(CreateOrder result) {
        hideLoading();

        // 设置来源
        PayRouter.setSource(Strings.decode(""));

        // Fills in the created order only when orderInfo, result and orderAmount are all present.
        // The trade type is fixed at 2. The merchant number is mapped to the game order number in
        // the shared SessionConstants map, so other code can translate one into the other.
        try {
            if (orderInfo != null) {
                if (result != null) {
                    if (orderAmount != null) {
                        result.setTotalPrice(orderAmount.getTotalPriceLong());
                        result.setTradeType(2);
                        result.setItemName(orderInfo.getItemName());
                        result.setItemCode(orderInfo.getItemCode());

                        // 游戏订单号和商户订单号映射
                        String gameOrderNo = orderInfo.getGameOrderNo();
                        String merchantOrderNo = result.getMerchantNo();

                        if (ValueUtil.isNotEmptyString(gameOrderNo) && ValueUtil.isNotEmptyString(merchantOrderNo)) {
                            SessionConstants.merchantOrderMap.put(merchantOrderNo, gameOrderNo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A provider code that PayRouter recognizes opens a web page fragment, passing it the
            // query service's class name and the order. Any other code opens OrderResultFragment.
            // Both calls pass false as the second argument of showFragment.
            if (PayRouter.isKnownFormat(result.getProviderCode())) {
                Class<?> serviceClass = QueryOrderResultService.class;
                showFragment(WebPageFragment.newInstance("",
                        serviceClass.getName(),
                        ResourceUtil.getColorByName(Strings.decode("")),
                        result), false);
            } else {
                showFragment(OrderResultFragment.newInstance(result, false), false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAssetsLoaded(GameAssetsInfo result) {
        // The order of steps matters. bindOrderInfo must set orderAmount, vouchers and goldValue
        // first. refreshPriceDisplay then sets the checkbox and labels that
        // updateAdditionalVisibility and queryCouponsIfNeeded parse.
        hideLoading();

        bindOrderInfo(result);
        refreshDiscountText();
        refreshPriceDisplay();

        updateAdditionalVisibility();

        queryCouponsIfNeeded();
    }

    /**
     * Only runs in an activity order; otherwise the gift section is hidden. It sends the order
     * total in cents, the voucher ID (0 for none), the gold used in cents, parsed from the gold
     * label, and the payable cents. orderAmount must already be loaded.
     */
    private void queryCouponsIfNeeded() {
        if (isActivity) {
            long voucherId = 0;
            if (ValueUtil.isNotNull(selectedVoucher)) {
                voucherId = selectedVoucher.getVoucherID();
            }

            long payCents = DecimalUtils.multiplyDoubles(parseAmount(goldAmountText.getText().toString()), 100d).longValue();
            long originalCents = orderAmount.getTotalPriceLong();
            long totalCents = DecimalUtils.multiplyDoubles(calcPayableAmount(), 100d).longValue();
            // onGiftReceived hides this loading state again.
            showLoading();
            requestPay(originalCents, voucherId, payCents, totalCents);
        } else {
            giftLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(int payMethod, String status, String message) {
        // Two statuses close the host activity. A dialog then appears on the current activity, and
        // its button resets sdkKey, finishes that activity and ends the process; with no current
        // activity only a toast appears. A third status shows a toast and starts a login with no
        // listener. Every other status shows a toast.
        hideLoading();

        if (Strings.decode("").equals(status) || Strings.decode("").equals(status)) {
            if (getActivity() != null) {
                getActivity().finish();
            }

            Activity activity = SdkManager2.getInstance().getCurrentActivity();
            if (activity != null) {
                new DialogBuilder(activity)
                        .build()
                        .setMessage(Strings.decode(""))
                        .setTitle(message)
                        .setPositiveButtonAndDismiss(Strings.decode(""),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SessionConstants.sdkKey = 0L;
                                        activity.finish();
                                        System.exit(0);
                                    }
                                }).show();
            } else {
                showToast(message);
            }
        } else if (Strings.decode("").equals(status)) {
            showToast(message);
            SdkManager2.getInstance().login((ResultListener) null);
        } else {
            if (status.equals(Strings.decode(""))) {
                showToast(message);
            } else if (status.equals(Strings.decode(""))) {
                showToast(message);
            } else if (status.equals(Strings.decode(""))) {
                showToast(message);
            } else {
                showToast(message);
            }
        }
    }

    @Override
    public void onEvent(int errorType, String message, RequestError error, Object... extra) {
        // Generic presenter error: the message is shown and any loading started before the request
        // is hidden.
        showToast(message);

        hideLoading();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press and takes no other action. The header control wired in
        // bindClicks is the exit this page wires up.
        return true;
    }

    @Override
    public void onFlag(int status, String statusString, boolean isSupported) {
        // Lets the base class handle the flag first, then hides any loading.
        super.onFlag(status, statusString, isSupported);

        hideLoading();
    }

    /**
     * Writes the voucher label and sets the gold checkbox visibility. With no voucher, the label
     * is generic and the box is visible. If the voucher covers the whole price, the box becomes
     * INVISIBLE and the label shows the price, for money vouchers only. In every other case the
     * label shows the voucher's face value. INVISIBLE keeps the box's checked state, and the price
     * methods read only isChecked.
     */
    private void updateVoucherText() {
        if (ValueUtil.isNull(selectedVoucher)) {
            voucherText.setText(String.format(Strings.decode(""), Strings.decode("")));
            goldCheckBox.setVisibility(View.VISIBLE);
        } else {
            double pp = originalPrice;
            double discount = selectedVoucher.getTotalVoucherValue();

            if (selectedVoucher.isDiscountBefore()) {
                // A voucher applied before the discount is measured against originalPrice; one
                // applied after is measured against orderAmount's total price below.
                if (selectedVoucher.isMoneyVoucher()) {
                    // 表示无需金币抵扣
                    if (DecimalUtils.isGreaterOrEqual(discount, pp)) {
                        goldCheckBox.setVisibility(View.INVISIBLE);

                        voucherText.setText(String.format(Strings.decode(""), Strings.decode(""), DecimalUtils.formatNumber(pp)));
                        return;
                    }
                }

                goldCheckBox.setVisibility(View.VISIBLE);
                voucherText.setText(String.format(Strings.decode(""), Strings.decode(""), DecimalUtils.formatNumber(discount)));
            } else {
                if (orderAmount != null) {
                    pp = orderAmount.getTotalPrice();
                }

                // Here the price must be strictly greater than the voucher for the box to stay
                // visible, so a voucher equal to the price also hides it.
                if (DecimalUtils.isGreater(pp, discount)) {
                    goldCheckBox.setVisibility(View.VISIBLE);

                    voucherText.setText(String.format(Strings.decode(""), Strings.decode(""), DecimalUtils.formatNumber(discount)));
                } else {
                    goldCheckBox.setVisibility(View.INVISIBLE);

                    if (selectedVoucher.isMoneyVoucher()) {
                        voucherText.setText(String.format(Strings.decode(""), Strings.decode(""), DecimalUtils.formatNumber(pp)));
                    } else {
                        voucherText.setText(String.format(Strings.decode(""), Strings.decode(""), DecimalUtils.formatNumber(discount)));
                    }
                }
            }
        }
    }

    private void openVoucherPage() {
        PaymentFragment fragment = this;
        // Request code 1 makes the result come back through the voucher branch of
        // onFragmentResult.
        VoucherFragment next = VoucherFragment.newInstance(vouchers, selectedVoucher);
        if (next != null) {
            fragment.showFragmentForResult(next, 1);
        }
    }

    /**
     * Broadcasts that the page is closing, with the game order number in the bundle when it
     * exists. The action is the host package name plus a fixed suffix, and the code is 10. A
     * failure to send is printed, and the page finishes either way.
     */
    private void broadcastOrderNo() {
        try {
            Bundle data = new Bundle();
            if (orderInfo != null) {
                String gameOrderNo = orderInfo.getGameOrderNo();
                if (ValueUtil.isNotEmptyString(gameOrderNo)) {
                    data.putString(Strings.decode(""), gameOrderNo);
                }
            }

            AppUtils.sendBroadcastWithBundle(SdkManager2.getInstance()
                    .getPackageName().concat(Strings.decode("")),
                    10,
                    AppContext.getContext(),
                    data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PaymentFragment fragment = this;
        fragment.finishPage();
    }

    /**
     * Back from another page: the loading of the payment started before it is over.
     */
    private void clearPendingPayment() {
        // Called for every result, before the request code is examined.
        hideLoading();
    }

    /**
     * Back from a page other than the voucher list: no payment is pending any more.
     */
    private void resetPayState() {
        // Reached for any request code other than the voucher page's 1.
        hideLoading();
    }
}
