/*
 * Screen for buying in-app currency: the user either picks a preset package from a grid or types a
 * custom amount, picks a payment channel, and submits an order. Loading and ordering both go
 * through a RechargePresenter, which reports back through the callback methods at the end of the
 * class. The selected package and the text in amountInput are the two sources of the amount.
 * Choosing a package writes its value into the input, and focusing the input drops the package
 * selection. Every change of package, channel or input runs refreshAdditional, which recomputes
 * the channel's extra charge and then the total price.
 */
package app.pay.web;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.syrenor.android.pay.entity.CreateOrder;
import com.zenranor.android.sdk.entity.ChannelInfo;
import com.zenranor.android.sdk.entity.RechargeInfo;
import com.zenranor.android.sdk.entity.RechargeListInfo;
import com.zenranor.android.sdk.entity.VoucherInfo;
import com.zenranor.android.sdk.view.layout.ExpandGridView;
import com.zenranor.android.sdk.view.layout.ExpandListView;
import com.zenranor.android.sdk.view.loadWait.BaseLoadWaitView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.net.task.NetTask;
import pay.facade.channel.PayRouter;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.NetworkUtil;
import sdk.base.core.utils.ResourceUtil;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.main.listener.MessageListener;
import app.sdk.core.SdkManager2;
import app.platform.sdk.core.manager.web.GameLauncher;
import app.sdk.core.main.manager.request.recharge.RechargePresenter;
import app.adapters.ChannelAdapter;
import app.sdk.core.main.ui.adapters.RechargeAdapter;
import app.web.fragment.AuthBaseFragment;
import app.sdk.android.main.util.DecimalUtils;
import app.sdk.core.main.util.PayChannelConfig;

/**
 * The fragment is its own click, focus, item-click and text listener and also the presenter
 * callback, so onClick and onItemClick tell their sources apart by comparing view ids resolved by
 * name at runtime.
 */
public class RechargeFragment extends AuthBaseFragment implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, RechargePresenter.RechargeCallback {

    private BaseLoadWaitView loadWaitView;
    private TextView goldTitleText;
    private TextView priceText;
    private ExpandGridView rechargeGrid;
    private ExpandListView channelList;
    private EditText amountInput;
    private TextView channelNameText;// 渠道名
    /**
     * Holds the preset packages; when it has no selection, pricing and submitRecharge take the
     * custom-amount branch.
     */
    private RechargeAdapter rechargeAdapter;
    private ChannelAdapter channelAdapter;
    /**
     * Created lazily by ensurePresenter and set to null in onDestroy.
     */
    private RechargePresenter rechargePresenter;
    private TextView payAmountText;
    private TextView additionalText;
    private View channelToggleView;
    private View additionalLayout;

    /**
     * Factory that attaches an empty arguments bundle.
     */
    public static RechargeFragment newInstance() {
        Bundle args = new Bundle();
        RechargeFragment fragment = new RechargeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the error state while a network is connected and the no-network state otherwise, so
     * the user can tell a failed request from a missing connection.
     */
    private void updateWaitView() {
        if (NetworkUtil.isConnected(AppContext.getAppContext())) {
            loadWaitView.showError();
        } else {
            loadWaitView.showNoNetwork();
        }
    }

    /**
     * Used both for the first load and for the retry action of the wait view; super runs first,
     * then the list is reloaded.
     */
    @Override
    public void onRetry() {
        super.onRetry();

        loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        // The first load goes through onRetry so first and later loads share one path.
        onRetry();
    }

    private void initViews() {
        // Every view is found by an id resolved by name through ResourceUtil; the layout inflated
        // in onCreateView must contain them all, since priceText, amountInput and others are later
        // used without null checks.
        goldTitleText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        View btnRecharge = findView(ResourceUtil.getIdType5(Strings.decode("")));
        btnRecharge.setOnClickListener(this);
        priceText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        priceText.setText(Strings.decode(""));
        amountInput = (EditText) findView(ResourceUtil.getIdType5(Strings.decode("")));
        amountInput.setOnFocusChangeListener(this);// 设置焦点改变监听，当输入框得到焦点，清空充值面板的选中状态
        loadWaitView = (BaseLoadWaitView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        rechargeGrid = (ExpandGridView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        rechargeAdapter = new RechargeAdapter(AppContext.getAppContext());
        rechargeGrid.setAdapter(rechargeAdapter);
        rechargeGrid.setOnItemClickListener(this);
        amountInput.setKeyListener(DigitsKeyListener.getInstance(Strings.decode("")));// 设置输入框允许输入的字符
        // From here on every edit, including setText calls made by this class, reaches
        // onTextChanged.
        amountInput.addTextChangedListener(this);
        channelList = (ExpandListView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        channelAdapter = new ChannelAdapter(AppContext.getAppContext());
        channelAdapter.setSingleLine(true);// 设置支付方式一行显示一个
        channelList.setAdapter(channelAdapter);
        channelList.setOnItemClickListener(this);
        channelNameText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        channelToggleView = findView(ResourceUtil.getIdType5(Strings.decode("")));
        channelToggleView.setOnClickListener(this);
        additionalLayout = findView(ResourceUtil.getIdType5(Strings.decode("")));
        payAmountText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        additionalText = (TextView) findView(ResourceUtil.getIdType5(Strings.decode("")));
        payAmountText.setText(Strings.decode(""));
    }

    /**
     * Shows the loading state before the request; the result arrives in onRechargeListLoaded,
     * onRequestFailed or onRequestWarning.
     */
    private void loadData() {
        loadWaitView.startLoading();
        ensurePresenter();
        rechargePresenter.loadRechargeList(this);// 获取数据
    }

    /**
     * Creates at most one presenter per fragment and registers this fragment as its callback;
     * submitRecharge calls it too, so ordering works even if no load has created the presenter
     * yet.
     */
    private void ensurePresenter() {
        if (rechargePresenter == null) {
            rechargePresenter = new RechargePresenter(this);
            rechargePresenter.setCallback(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getIdType5(Strings.decode(""))) {// 点击开始充值
            submitRecharge();
        } else if (id == ResourceUtil.getIdType5(Strings.decode(""))) {// 点击选择支付方式
            if (channelNameText != null) {
                // The selected state of channelNameText doubles as the open or closed flag of the
                // channel list: selected means the list is showing, so a click flips the flag and
                // sets the visibility to match.
                boolean selected = channelNameText.isSelected();
                channelNameText.setSelected(!selected);

                if (selected) {
                    if (channelList != null) {
                        channelList.setVisibility(View.GONE);
                    }
                } else {
                    if (channelList != null) {
                        channelList.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focusing the input counts as choosing a custom amount; the grid is redrawn so the
        // package highlight goes away.
        if (hasFocus) {
            if (rechargeAdapter != null) {
                rechargeAdapter.setSelectedPosition(-1);
                rechargeAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid and the channel list share this handler; the parent's id decides which
        // selection changes.
        if (parent != null) {
            int parentId = parent.getId();
            if (parentId == ResourceUtil.getIdType5(Strings.decode(""))) {
                selectRechargeItem(position);
            } else if (parentId == ResourceUtil.getIdType5(Strings.decode(""))) {
                selectChannel(position);
            }
        }
    }

    /**
     * Updates the selected channel and its label, recomputes the extra charge for that channel,
     * and then closes the list.
     */
    private void selectChannel(int position) {
        if (channelAdapter != null) {
            channelAdapter.setSelectedPosition(position);// 设置选中的支付方式
            ChannelInfo channelInfo = (ChannelInfo) channelAdapter.getItem(position);
            if (channelInfo != null) {
                if (channelNameText != null) {
                    channelNameText.setText(channelInfo.getChannelName());
                }
            }
            refreshAdditional();
            hideChannelList();
        }
    }

    /**
     * Resets the flag and the visibility together, so the next toggle click opens the list again.
     */
    private void hideChannelList() {
        if (channelNameText != null) {
            channelNameText.setSelected(false);
        }
        if (channelList != null) {
            channelList.setVisibility(View.GONE);
        }
    }

    /**
     * Writing the package value into the input re-enters onTextChanged; for example a package
     * worth 600 sets "600", which parses to 600 and switches the input to bold.
     */
    private void selectRechargeItem(int position) {
        if (rechargeAdapter != null) {
            rechargeAdapter.setSelectedPosition(position);// 设置选中的充值选项
            rechargeAdapter.notifyDataSetChanged();
            if (amountInput != null) {
                RechargeInfo rechargeInfo = (RechargeInfo) rechargeAdapter.getItem(position);
                if (rechargeInfo != null) {
                    amountInput.setText(String.valueOf(rechargeInfo.getGoldValue()));// 设置输入框数值
                }

                // Turning focusable off and on again removes focus from the input while keeping it
                // tappable; a later tap refocuses it, and onFocusChange then clears the package
                // selection again.
                if (amountInput.isFocused()) {
                    //失去焦点
                    amountInput.setFocusable(false);

                    //设置可获得焦点
                    amountInput.setFocusable(true);
                    amountInput.setFocusableInTouchMode(true);
                }
            }

            refreshAdditional();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, including the setText calls below, so each of those calls
        // re-enters this method with the new text before returning.
        String sequence = s.toString();// 获取输入框当前输入数据
        if (ValueUtil.isBlank(sequence)) {// 若果输入字符是空白(包括回车，退格)
            amountInput.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));// 输入框的输入字体修改为正常文本
            payAmountText.setText(Strings.decode(""));
            priceText.setText(Strings.decode(""));
            return;
        }

        try {
            // Text that is not an int, for example a value past the int range, throws and is
            // handled by the catch at the end, which empties the field.
            int gold = Integer.parseInt(sequence);// 计算输入的数字
            if (gold > 50000) {// 超出限制
                showToast(Strings.decode(""));// 提示用户
                // Removes the single character inserted at start: typing a final "1" into "5000"
                // gives "50001" with start 4, so st becomes "5000" and, because start+1 equals the
                // length, nothing is appended.
                String st = "";
                if (start > 0) {
                    st = s.subSequence(0, start).toString();// 获取新输入字符之前的字符串
                }
                if (start + 1 < s.length()) {// 去掉新输入的字符
                    st += s.toString().substring(start + 1);// 拼接新输入字符之后的字符串
                }
                amountInput.setText(st.replace(" ", ""));// 删除所有空格
            } else if (gold > 0) {
                // Text beginning with this decoded prefix has its first character dropped; the
                // shorter text re-enters this method, and a lone prefix character empties the
                // field.
                if (sequence.startsWith(Strings.decode(""))) {
                    if (sequence.length() > 1) {
                        Typeface typeface = amountInput.getTypeface();
                        if (typeface != null) {
                            if (!typeface.isBold()) {
                                amountInput.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            }
                        }
                        amountInput.setText(sequence.substring(1));
                        refreshAdditional();
                    } else {
                        amountInput.setText("");
                        payAmountText.setText(Strings.decode(""));
                        priceText.setText(Strings.decode(""));
                    }
                } else {
                    refreshAdditional();

                    Typeface typeface = amountInput.getTypeface();
                    if (typeface != null) {
                        if (!typeface.isBold()) {
                            amountInput.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));// 输入框输入字体设置为加粗
                        }
                    } else {
                        amountInput.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                }
            } else {
                // A value of zero, such as "0" or "000", empties the field and resets both amount
                // labels.
                amountInput.setText("");
                payAmountText.setText(Strings.decode(""));
                priceText.setText(Strings.decode(""));
            }
        } catch (Exception e) {
            // Any parse failure empties the field and resets both amount labels.
            amountInput.setText("");
            payAmountText.setText(Strings.decode(""));
            priceText.setText(Strings.decode(""));
        }
    }

    /**
     * Needs initViews to have run, because channelAdapter and rechargeAdapter are used here
     * without null checks; with no channel selected it hides the extra-charge row but leaves
     * priceText unchanged.
     */
    private void refreshAdditional() {
        if (additionalLayout != null) {
            ChannelInfo channelInfo = channelAdapter.getSelected();
            if (channelInfo != null) {
                BigDecimal totalAdd = null;
                if (ValueUtil.isNotBlank(channelInfo.getAdditional())) {
                    // The channel's additional rate is multiplied by a decoded factor; longValue
                    // truncates, so a product between 0 and 1 counts as no extra charge.
                    totalAdd = DecimalUtils.multiplyStrings(channelInfo.getAdditional(), Strings.decode(""));
                }

                if (totalAdd != null && totalAdd.longValue() > 0) {
                    BigDecimal totalFen = DecimalUtils.multiplyStrings(channelInfo.getAdditional(), Strings.decode(""));
                    additionalLayout.setVisibility(View.VISIBLE);
                    if (additionalText != null) {
                        // Shows the same product, formatted, between two decoded strings.
                        additionalText.setText(Strings.decode("") + DecimalUtils.format(totalFen.doubleValue()) + Strings.decode(""));
                    }

                    RechargeInfo rechargeInfo = rechargeAdapter.getSelected();
                    if (rechargeInfo != null) {
                        // With a package selected, the charge is the rate times the package price,
                        // rounded up to two decimals: 0.006 times 6 gives 0.036, times 100 gives
                        // 3.6, ceil gives 4, and dividing by 100 shows 0.04.
                        BigDecimal payFen = DecimalUtils.multiply(DecimalUtils.parse(channelInfo.getAdditional()), rechargeInfo.getPayPrice());
                        double ceilYuan = Math.ceil(DecimalUtils.multiply(payFen, DecimalUtils.valueOf(100L)).doubleValue());
                        if (payAmountText != null) {
                            payAmountText.setText(DecimalUtils.format(DecimalUtils.divideDoubles(ceilYuan, 100.0).doubleValue()));
                        }

                        // Runs after payAmountText is set, because updatePriceText reads the
                        // charge back from that text.
                        updatePriceText();
                    } else {
                        String sequence = amountInput.getText().toString();
                        if (!TextUtils.isEmpty(sequence)) {
                            try {
                                long gold = Long.parseLong(sequence);
                                // For a custom amount, the displayed product is divided by 100,
                                // multiplied by the typed value, and rounded up to two decimals in
                                // the same way as above.
                                BigDecimal pay = DecimalUtils.multiply(DecimalUtils.divide(totalFen, BigDecimal.valueOf(100L)), BigDecimal.valueOf(gold));
                                double ceilYuan = Math.ceil(DecimalUtils.multiply(pay, DecimalUtils.valueOf(100L)).doubleValue());
                                if (payAmountText != null) {
                                    payAmountText.setText(DecimalUtils.format(DecimalUtils.divideDoubles(ceilYuan, 100.0).doubleValue()));
                                }

                                updatePriceText();
                            } catch (Exception ignore) {
                            }
                        }
                    }
                } else {
                    // The channel has no extra charge, so the row is hidden and the total is
                    // recomputed from the base amount only.
                    additionalLayout.setVisibility(View.GONE);
                    if (payAmountText != null) {
                        payAmountText.setText(Strings.decode(""));
                    }
                    if (additionalText != null) {
                        additionalText.setText("");
                    }

                    updatePriceText();
                }
            } else {
                additionalLayout.setVisibility(View.GONE);
                if (payAmountText != null) {
                    payAmountText.setText(Strings.decode(""));
                }
                if (additionalText != null) {
                    additionalText.setText("");
                }
            }
        }
    }

    /**
     * The base amount is the package price; with no package selected it is the input text parsed
     * as a decimal, and it is zero when the input is blank or fails to parse.
     */
    private void updatePriceText() {
        RechargeInfo rechargeInfo = rechargeAdapter.getSelected();
        BigDecimal money = DecimalUtils.zero();
        if (rechargeInfo != null) {
            money = rechargeInfo.getPayPrice();
        } else {
            String moneyText = amountInput.getText().toString();
            if (!ValueUtil.isBlank(moneyText)) {
                try {
                    money = DecimalUtils.parse(moneyText);
                } catch (Exception ignore) {
                }
            }
        }

        if (payAmountText != null) {
            // Adds the charge shown in payAmountText; for example a price of 6 and a charge of
            // "0.04" give 6.04.
            String payText = payAmountText.getText().toString();
            if (!TextUtils.isEmpty(payText)) {
                try {
                    // If that text is not numeric, the stack trace is printed and the base amount
                    // alone is shown.
                    money = DecimalUtils.addStrings(money.toString(), payText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        priceText.setText(DecimalUtils.format(money.doubleValue()));
    }

    /**
     * Only onTextChanged does work; the other two watcher methods are empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * A channel is required: without one, a tip is shown and no request is sent.
     */
    private void submitRecharge() {
        // 第一步，选取正确的支付方式
        final RechargeInfo rechargeInfo = rechargeAdapter.getSelected();
        ChannelInfo channelInfo = channelAdapter.getSelected();
        ensurePresenter();
        if (channelInfo != null) {// 若果有选择的渠道
            // Stores the chosen channel's provider code and two account fields as the current
            // channel config before the order request.
            PayChannelConfig.setCurrent(channelInfo.getProviderCode(), channelInfo.getWeChatAppID(), channelInfo.getWxUserName());
            if (rechargeInfo != null) {// 若果选择的充值类型是充值面板
                // 第二步，需要获取充值id号，表示充值的项目
                int rechargeId = rechargeInfo.getRechargeID();// 获取充值id
                showLoading();// 显示加载提示框
                // Order type 0 identifies the item by its package id.
                rechargePresenter.createOrder(this, 0, rechargeId, channelInfo.getChannelType(), channelInfo.getChannelID());
            } else {// 自定义充值
                // 第二步，需要自定义的值
                String goldText = amountInput.getText().toString();// 获取输入框输入的自定义充值值
                if (ValueUtil.isBlank(goldText)) {// 若果没有输入任何值
                    // Each rejection returns before showLoading, so a failed check never leaves a
                    // loading dialog open.
                    showToast(ResourceUtil.getString(Strings.decode(""), new Object[0]));
                    return;
                }

                int gold;
                try {
                    gold = Integer.parseInt(goldText);// 计算输入的数字
                    if (gold <= 0) {// 若果输入的值不大于0
                        showToast(ResourceUtil.getString(Strings.decode(""), new Object[0]));
                        return;
                    } else if (gold > 50000) {
                        showToast(Strings.decode(""));
                        return;
                    }

                    showLoading();// 显示加载提示框

                    // Order type 1 sends the typed value times 100, so 600 is sent as 60000.
                    long price = DecimalUtils.multiplyLongs(gold, 100L).longValue();
                    rechargePresenter.createOrder(this, 1, price, channelInfo.getChannelType(), channelInfo.getChannelID());
                } catch (Exception ignore) {
                }
            }
        } else {
            showTip(Strings.decode(""));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is also resolved by name at runtime.
        return inflater.inflate(ResourceUtil.getIdType6(Strings.decode("")), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's callback before dropping the presenter, so the presenter no
        // longer refers to this fragment.
        if (ValueUtil.isNotNull(rechargePresenter)) {
            rechargePresenter.setCallback(null);
            rechargePresenter = null;
        }
    }

    @Override
    public String getPageTitle() {
        return ResourceUtil.getString(Strings.decode(""), new Object[0]);
    }

    @Override
    public void onRechargeListLoaded(RechargeListInfo t) {
        loadWaitView.dismiss();
        if (ValueUtil.isNotNull(t)) {
            ArrayList<RechargeInfo> rechargeInfos = t.getRechargeInfo();// 获取所有的充值方式信息
            rechargeAdapter.setData(rechargeInfos, t.getGoldName());// 设置充值方式信息的数据
            channelAdapter.clearData();// 先清空支付方式的数据
            // Old channels are cleared first so a reload does not add to the previous list; the
            // raw List cast lets the channel list be passed to setData.
            channelAdapter.setData((List<VoucherInfo>) (List) t.getChannelInfo());// 设置支付方式信息的数据

            // If the adapter reports a selection right after setData, its label and extra charge
            // are shown at once.
            ChannelInfo channelInfo = channelAdapter.getSelected();
            if (channelInfo != null) {
                if (channelNameText != null) {
                    channelNameText.setText(channelInfo.getChannelName());// 设置支付方式的名称
                }
                refreshAdditional();
            }
            if (goldTitleText != null) {
                // The gold name returned by the server appears twice in the title, with decoded
                // text around it.
                goldTitleText.setText(Strings.decode("") + t.getGoldName() + Strings.decode("") + t.getGoldName() + Strings.decode(""));
            }
        }
    }

    @Override
    public void onOrderCreated(CreateOrder order) {
        // A null order only hides the loading dialog, and the page stays open.
        hideLoading();// 隐藏加载提示框
        if (ValueUtil.isNotNull(order)) {
            order.setTradeType(1);// 设置交易类型
            PayRouter.setSource(Strings.decode(""));
            // The provider code decides the next screen: a known format goes straight to payment,
            // and any other code goes to an order confirmation screen; this page closes in both
            // cases.
            if (PayRouter.isKnownFormat(order.getProviderCode())) {
                GameLauncher.openOrderPayment(AppContext.getAppContext(), order);
            } else {
                GameLauncher.openOrderConfirm(AppContext.getAppContext(), order);
            }
            closePage();
        }
    }

    @Override
    public void onRequestFailed(int response, String requestCode, String message) {
        hideLoading();// 隐藏加载提示框
        super.onRequestFailed(response, requestCode, message);
        // A failure whose request code matches this decoded value clears the SDK message listener
        // and leaves the wait view as it is.
        if (Strings.decode("").equals(requestCode)) {
            SdkManager2.getInstance().setMessageListener((MessageListener) null);
        } else if (response == 24) {
            loadWaitView.showError();
        } else {
            loadWaitView.dismiss();
        }
    }

    @Override
    public void onRequestWarning(int response, String requestCode, NetTask netTask, Object... params) {
        hideLoading();
        // The request code itself is shown as the toast text.
        showToast(requestCode);
        // For response code 24, updateWaitView picks the error or no-network state according to
        // connectivity.
        if (response == 24) {
            updateWaitView();
        } else {
            loadWaitView.dismiss();
        }
    }
}
