/*
 * A screen for buying gold. It loads the recharge tiers and payment channels, and the user picks a
 * tier from a grid or types a custom gold amount, then picks a channel from a collapsible list.
 * The chosen channel's bonus and the resulting total are shown before an order is submitted. Tier
 * clicks, channel clicks and edits to the amount field all lead to refreshBonus, which writes the
 * bonus text that updateTotal then reads back and adds to the price. The grid selection and the
 * text field are two forms of the same choice: picking a tier fills the field, and focusing the
 * field clears the tier. One RechargeRequest, created on demand, handles both the list load and
 * order creation and reports back through the callback methods at the end; onDestroy detaches it.
 */
package app.countdown.fragment;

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
import com.zenranor.android.sdk.view.layout.ExpandGridView;
import com.zenranor.android.sdk.view.layout.ExpandListView;
import com.zenranor.android.sdk.view.loadWait.BaseLoadWaitView;

import java.math.BigDecimal;
import java.util.ArrayList;

import pay.facade.channel.PayRouter;
import sdk.base.core.utils.NetworkUtil;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import app.base.error.RequestError;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.main.listener.ResultListener;
import app.sdk.core.SdkManager2;
import app.platform.sdk.core.manager.web.GameLauncher;
import app.sdk.android.main.manager.request.pay.RechargeRequest;
import app.adapters.ChannelInfoAdapter;
import app.adapters.RechargeInfoAdapter;
import app.web.fragment.AuthBaseFragment;
import app.sdk.android.main.util.DecimalUtils;
import app.sdk.core.main.util.DeviceUtils;

public class RechargeFragment extends AuthBaseFragment implements
	TextWatcher,
	View.OnClickListener,
	View.OnFocusChangeListener,
	AdapterView.OnItemClickListener,
	RechargeRequest.RechargeCallback {

	/**
	 * Created on first use by ensureRequest and released in onDestroy; its results come back to
	 * this fragment's callback methods.
	 */
	private RechargeRequest rechargeRequest;
	/**
	 * Custom gold amount; when no tier is selected, its text is the base of both the total and the
	 * bonus.
	 */
	private EditText goldInput;
	private TextView priceView;
	private TextView goldView;
	/**
	 * Switches the page between loading, content and error states as requests start, finish or
	 * fail.
	 */
	private BaseLoadWaitView loadWaitView;
	// 充值项目
	private ExpandGridView rechargeGrid;
	private RechargeInfoAdapter rechargeAdapter;
	// 充值渠道
	private ExpandListView channelList;
	private ChannelInfoAdapter channelAdapter;
	private TextView channelNameView;
	private View channelToggle;

	// 额外赠送
	private View extraContainer;
	// 充值梯度后的赠送额
	private TextView extraView;
	// 充值梯度赠送的比率
	private TextView bonusView;

	/**
	 * The attached argument bundle is empty; nothing here reads fragment arguments.
	 */
	public static RechargeFragment newInstance() {
		Bundle args = new Bundle();

		RechargeFragment fragment = new RechargeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public String getDefaultText() {
		return ResourceUtil.getStringByName(Strings.decode(""));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(ResourceUtil.getLayout(Strings.decode("")), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must be bound first, because onRetry calls loadRecharge, which uses loadWaitView.
		initViews();
		onRetry();
	}

	@Override
	public void onRetry() {
		super.onRetry();
		// A retry fetches the tier and channel list again through the same request object.
		loadRecharge();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the callback stops a response that arrives after destruction from reaching this
		// fragment and its views.
		if (ValueUtil.isNotNull(rechargeRequest)) {
			rechargeRequest.setCallback(null);
			rechargeRequest = null;
		}
	}

	/**
	 * 加载最新的充值列表
	 */
	private void loadRecharge() {
		loadWaitView.showLoading();
		// The request may not exist yet on the first load, or after onDestroy has cleared it.
		ensureRequest();
		rechargeRequest.loadRechargeList(this);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// 金币信息
		goldView = (TextView) findView(ResourceUtil.getId(Strings.decode("")));
		// 充值按钮
		findView(ResourceUtil.getId(Strings.decode("")))
				.setOnClickListener(this);
		// 总价格
		priceView = (TextView) findView(ResourceUtil.getId(Strings.decode("")));
		priceView.setText(Strings.decode(""));
		// 自定义金币值
		goldInput = (EditText) findView(ResourceUtil.getId(Strings.decode("")));
		// On focus, onFocusChange drops the tier selection so the typed amount takes over.
		goldInput.setOnFocusChangeListener(this);

		loadWaitView = (BaseLoadWaitView) findView(ResourceUtil.getId(Strings.decode("")));

		rechargeGrid = (ExpandGridView) findView(ResourceUtil.getId(Strings.decode("")));
		rechargeAdapter = new RechargeInfoAdapter(AppContext.getContext());
		rechargeGrid.setAdapter(rechargeAdapter);
		rechargeGrid.setOnItemClickListener(this);
		// Limits typed characters to the given set; onTextChanged still parses the value and
		// enforces its range.
		goldInput.setKeyListener(DigitsKeyListener.getInstance(Strings.decode("")));
		// From here on, every text change, including the programmatic setText calls in this class,
		// runs onTextChanged.
		goldInput.addTextChangedListener(this);
		channelList = (ExpandListView) findView(ResourceUtil.getId(Strings.decode("")));
		channelAdapter = new ChannelInfoAdapter(AppContext.getContext());
		channelAdapter.setSelectedFlag(true);
		channelList.setAdapter(channelAdapter);
		channelList.setOnItemClickListener(this);
		channelNameView = (TextView) findView(ResourceUtil.getId(Strings.decode("")));
		channelToggle = findView(ResourceUtil.getId(Strings.decode(""))); // 一般用于扩张一个列表
		channelToggle.setOnClickListener(this);

		// 额外赠送
		extraContainer = findView(ResourceUtil.getId(Strings.decode("")));
		extraView = (TextView) findView(ResourceUtil.getId(Strings.decode("")));
		bonusView = (TextView) findView(ResourceUtil.getId(Strings.decode("")));
		extraView.setText(Strings.decode(""));
	}

	/**
	 * 更改了充值项目选项
	 */
	private void selectRechargeItem(int position) {
		if (rechargeAdapter != null) {
			rechargeAdapter.setSelectedPosition(position);
			rechargeAdapter.notifyDataSetChanged();
			if (goldInput != null) {
				RechargeInfo rechargeInfo = rechargeAdapter.getItem(position);
				if (rechargeInfo != null) {
					// This setText fires onTextChanged, which may already recompute the bonus for
					// the new value.
					goldInput.setText(String.valueOf(rechargeInfo.getGoldValue()));
				}
				// 清除输入框的焦点
				if (goldInput.isFocused()) {
					// Turning focusability off and back on drops the field's focus but keeps it
					// editable by touch, so the cursor leaves the custom amount.
					goldInput.setFocusable(false);
					goldInput.setFocusable(true);
					goldInput.setFocusableInTouchMode(true);
				}
			}
			// Runs after the new position is set, so getSelectedItem returns the tier just
			// clicked.
			refreshBonus();
		}
	}

	/**
	 * 选择充值渠道
	 */
	private void selectChannel(int position) {
		if (channelAdapter != null) {
			// The channel is marked before refreshBonus runs, because refreshBonus reads
			// getSelectedChannel.
			channelAdapter.setSelectedPosition(position);
			ChannelInfo channelInfo = channelAdapter.getItem(position);
			if (channelInfo != null) {
				if (channelNameView != null) {
					channelNameView.setText(channelInfo.getChannelName());
				}
			}
			// 重新计算赠送额
			refreshBonus();
			// Picking a channel also closes the list and resets the toggle state that onClick
			// checks.
			collapseChannelList();
		}
	}

	/**
	 * 重新计算赠送额
	 */
	private void refreshBonus() {
		if (extraContainer != null) {
			ChannelInfo channelInfo = channelAdapter.getSelectedChannel();
			if (channelInfo == null) {
				extraContainer.setVisibility(View.GONE);
				if (extraView != null) {
					extraView.setText(Strings.decode(""));
				}
				if (bonusView != null) {
					bonusView.setText("");
				}
				return;
			}
			BigDecimal bonusRate = null;
			if (ValueUtil.isNotEmpty(channelInfo.getAdditional())) {
				bonusRate = DecimalUtils.multiplyStrings(channelInfo.getAdditional(), Strings.decode(""));
			}
			// longValue truncates, so any product between 0 and 1, such as 0.5, counts as no
			// bonus.
			if ((bonusRate == null) || (bonusRate.longValue() <= 0)) {
				extraContainer.setVisibility(View.GONE);
				if (extraView != null) {
					extraView.setText(Strings.decode(""));
				}
				if (bonusView != null) {
					bonusView.setText("");
				}
				updateTotal();
				return;
			}

			// bonusTotal is the same product as bonusRate; it drives the rate text and the
			// custom-amount bonus.
			BigDecimal bonusTotal = DecimalUtils.multiplyStrings(channelInfo.getAdditional(), Strings.decode(""));
			extraContainer.setVisibility(View.VISIBLE);
			if (bonusView != null) {
				bonusView.setText(Strings.decode("") + DecimalUtils
						.formatNumber(bonusTotal.doubleValue()) + Strings.decode(""));
			}
			// A selected tier bases the bonus on its pay price; without one, the typed gold amount
			// is used.
			RechargeInfo rechargeInfo = rechargeAdapter.getSelectedItem();
			if (rechargeInfo != null) {
				// 充值赠送比例 X 实付金额
				BigDecimal extraTotal = DecimalUtils.multiplyDecimals(
						DecimalUtils.parseDecimal(
								channelInfo.getAdditional()), rechargeInfo.getPayPrice());
				// 赠送乘以100变成整数的分, 进一时取整, 保留两位小数
				double roundUp = Math.ceil(DecimalUtils.multiplyDecimals(extraTotal,
						DecimalUtils.toDecimalLong(100L)).doubleValue());
				if (extraView != null) {
					extraView.setText(DecimalUtils.formatNumber(DecimalUtils.divideDoubles(roundUp, 100.0).doubleValue()));
				}
				updateTotal();
			}
			else {
				// 非梯度的充值金额自定义输入
				String goldValue = goldInput.getText().toString();
				if (!TextUtils.isEmpty(goldValue)) {
					try {
						// Text that does not parse as a long is caught below, and the bonus and
						// total keep their earlier values.
						long gold = Long.parseLong(goldValue);

						// 赠送金额
						BigDecimal payValue = DecimalUtils.multiplyDecimals(
								DecimalUtils.divideDecimals(bonusTotal, BigDecimal.valueOf(100L)), BigDecimal.valueOf(gold));

						// 充值赠送金额, 按进取整
						double roundUp = Math.ceil(DecimalUtils.multiplyDecimals(payValue
								, DecimalUtils.toDecimalLong(100L)).doubleValue());
						if (extraView != null) {
							extraView.setText(DecimalUtils
									.formatNumber(DecimalUtils.divideDoubles(roundUp, 100.0).doubleValue()));
						}
						updateTotal();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 *  更新总额
	 */
	private void updateTotal() {
		// 充值总额
		BigDecimal total = DecimalUtils.zero();
		RechargeInfo rechargeInfo = rechargeAdapter.getSelectedItem();
		if (rechargeInfo != null) {
			total = rechargeInfo.getPayPrice();
		}
		else {
			String sGold = goldInput.getText().toString();
			if (!ValueUtil.isEmpty(sGold)) {
				try {
					total = DecimalUtils.parseDecimal(sGold);
				} catch (Exception e) {}
			}
		}

		// 增值额 + 充值总额
		if (extraView != null) {
			// The bonus is read back from the displayed text, so refreshBonus must set extraView
			// before calling this method.
			String sExtra = extraView.getText().toString();
			if (!TextUtils.isEmpty(sExtra)) {
				try {
					total = DecimalUtils.addStrings(total.toString(),
							sExtra);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		priceView.setText(DecimalUtils.formatNumber(total.doubleValue()));
	}

	/**
	 * 收缩渠道列表
	 */
	private void collapseChannelList() {
		// 取消渠道名的选中状态
		if (channelNameView != null) {
			// The channel name's selected state is the expanded flag that onClick toggles, so it
			// is reset together with hiding the list.
			channelNameView.setSelected(false);
		}
		//如果不为空的话就就把选择渠道的列表给隐藏起来
		if (channelList != null) {
			channelList.setVisibility(View.GONE);
		}
	}

	/**
	 * 提交充值订单
	 */
	private void submitRecharge() {
		RechargeInfo rechargeInfo = rechargeAdapter.getSelectedItem();
		ChannelInfo channelInfo = channelAdapter.getSelectedChannel();
		ensureRequest();
		if (channelInfo != null) {
			// The channel's provider and app details are saved before any order is requested, even
			// if validation below then stops the order.
			DeviceUtils.saveFile(channelInfo.getProviderCode(), channelInfo.getWeChatAppID(), channelInfo.getWxUserName());
			if (rechargeInfo != null) {
				int rechargeID = rechargeInfo.getRechargeID();
				showLoading();
				rechargeRequest.createOrder(this, 0, rechargeID,
						channelInfo.getChannelType(), channelInfo.getChannelID());
			}
			else {
				String val = goldInput.getText().toString();
				if (ValueUtil.isEmpty(val)) {
					showToast(ResourceUtil.getStringByName(Strings.decode("")));
					return;
				}
				try {
					// Non-numeric text, or a value past the int range, ends in the empty catch,
					// and no order is sent.
					int gold = Integer.parseInt(val);
					if (gold <= 0) {
						showToast(ResourceUtil.getStringByName(Strings.decode("")));
						return;
					}
					// Uses the same upper limit that onTextChanged enforces while typing.
					if (gold > 50000) {
						showToast(Strings.decode(""));
						return;
					}
					showLoading();
					// For example, 25 gold is sent as 2500.
					rechargeRequest.createOrder(this, 1, DecimalUtils.multiplyLongs(gold, 100L).longValue(),
							channelInfo.getChannelType(), channelInfo.getChannelID());
				} catch (Exception e) {}
			}
		} else {
			String hint = Strings.decode("");
			showError(hint);
		}
	}

	/**
	 * 确保充值请求对象存在
	 */
	private void ensureRequest() {
		if (rechargeRequest == null) {
			rechargeRequest = new RechargeRequest(this);
			rechargeRequest.setCallback(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both the submit button and the channel toggle share this listener, told apart by view
		// ID.
		if (id == ResourceUtil.getId(Strings.decode(""))) {
			submitRecharge();
		}
		else if (id == ResourceUtil.getId(Strings.decode(""))) {
			//不为空就选择
			if (channelNameView != null) {
				//获取渠道名的选中状态
				boolean selected = channelNameView.isSelected();
				//然后取反
				channelNameView.setSelected(!selected);
				// The state before the toggle decides the action: selected meant expanded, so the
				// list is hidden; otherwise it is shown.
				if (selected) {
					//已展开则收起
					if (channelList != null) {
						channelList.setVisibility(View.GONE);
					}
				}
				else {
					if (channelList != null) {
						channelList.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (rechargeAdapter != null) {
				// Position -1 clears the grid's selection, so tier-based branches give way to the
				// typed amount.
				rechargeAdapter.setSelectedPosition(-1);
				rechargeAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent != null) {
			int pid = parent.getId();
			// The tier grid and the channel list share this listener; the parent's ID picks the
			// handler.
			if (pid == ResourceUtil.getId(Strings.decode(""))) {
				selectRechargeItem(position);
			}
			else if (pid == ResourceUtil.getId(Strings.decode(""))) {
				selectChannel(position);
			}
		}
	}

	// 处理梯度优惠充值

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		String value = charSequence.toString();
		if (ValueUtil.isEmpty(value)) {
			goldInput.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			extraView.setText(Strings.decode(""));
			priceView.setText(Strings.decode(""));
			return;
		}
		try {
			int gold = Integer.parseInt(value);
			if (gold > 50000) {
				showToast(Strings.decode(""));
				// Rebuilds the text without the character at start. For example, typing 1 after
				// "5000" gives "50001" with start 4, which becomes "5000" again.
				String prev = (start > 0) ? charSequence.subSequence(0, start).toString() : "";
				if ((start + 1) < charSequence.length()) {
					prev = prev + charSequence.toString().substring(start + 1);
				}
				// This setText calls onTextChanged again with the shortened value.
				goldInput.setText(prev.replace(" ", ""));
			}
			else if (gold > 0) {
				// 屏蔽最前面的前缀
				String subValue = Strings.decode("");
				if (value.startsWith(subValue)) {
					if (value.length() > 1) {
						Typeface tp = goldInput.getTypeface();
						if (tp != null && !tp.isBold()) {
							goldInput.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						}
						// Drops one leading character; the nested onTextChanged call checks the
						// shortened text again.
						goldInput.setText(value.substring(1));
						refreshBonus();
					}
					else {
						goldInput.setText("");
						extraView.setText(Strings.decode(""));
						priceView.setText(Strings.decode(""));
					}
					return;
				}
				// 梯度优惠
				refreshBonus();
				Typeface tp = goldInput.getTypeface();
				if (tp != null) {
					if (!tp.isBold()) {
						goldInput.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					}
				}
				else {
					goldInput.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				}
			}
			else {
				goldInput.setText("");
				extraView.setText(Strings.decode(""));
				priceView.setText(Strings.decode(""));
			}
		} catch (Exception e) {
			goldInput.setText("");
			extraView.setText(Strings.decode(""));
			priceView.setText(Strings.decode(""));
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void onRechargeListLoaded(RechargeListInfo rechargeListInfo) {
		loadWaitView.hideLoading();
		// A null result leaves the page in its current state after hiding the loader.
		if (ValueUtil.isNotNull(rechargeListInfo)) {
			ArrayList<RechargeInfo> shopList = rechargeListInfo.getRechargeInfo();
			rechargeAdapter.prependItems(shopList, rechargeListInfo.getGoldName());
			// Channels are replaced as a whole; the adapter decides which channel, if any, counts
			// as selected afterwards.
			channelAdapter.clearItems();
			channelAdapter.appendItems(rechargeListInfo.getChannelInfo());
			ChannelInfo selectedChannel = channelAdapter.getSelectedChannel();
			if (selectedChannel != null) {
				if (channelNameView != null) {
					channelNameView.setText(selectedChannel.getChannelName());
				}
				// 重新计算赠送额
				refreshBonus();
			}
			// 更新金币信息
			if (goldView != null) {
				// The gold name from the response is placed twice into the balance text.
				String balance = Strings.decode("") + rechargeListInfo.getGoldName()
						+ Strings.decode("") + rechargeListInfo.getGoldName() + Strings.decode("");
				goldView.setText(balance);
			}
		}
	}

	@Override
	public void onOrderCreated(CreateOrder createOrder) {
		hideLoading();
		if (ValueUtil.isNotNull(createOrder)) {
			// Trade type 1 is set on every created order before it is routed.
			createOrder.setTradeType(1);
			PayRouter.setSource(Strings.decode(""));
			// Provider codes that PayRouter recognizes go straight to payment; all others go to a
			// confirmation page first. Either way, this page then closes.
			if (PayRouter.isKnownFormat(createOrder.getProviderCode())) {
				GameLauncher.openOrderPayment(AppContext.getContext(), createOrder);
			}
			else {
				GameLauncher.openOrderConfirm(AppContext.getContext(), createOrder);
			}
			closePage();
		}
	}

	@Override
	public void onFailure(int tag, String hint, String alarm) {
		hideLoading();
		super.onFailure(tag, hint, alarm);
		// A hint equal to this string starts a login; tag 24 shows the content again; any other
		// failure only hides the loader.
		if (Strings.decode("").equals(hint)) {
			SdkManager2.getInstance().login((ResultListener) null);
		}
		else if (tag == 24) {
			loadWaitView.showContent();
		}
		else {
			loadWaitView.hideLoading();
		}
	}

	@Override
	public void onEvent(int tag, String hint, RequestError request, Object... args) {
		hideLoading();
		showToast(hint);
		// For tag 24, the page shows content or an error according to current connectivity,
		// instead of just hiding the loader.
		if (tag == 24) {
			updateNetworkState();
			return;
		}
		loadWaitView.hideLoading();
	}

	/**
	 * 根据网络状态显示内容或错误界面
	 */
	private void updateNetworkState() {
		// A connected network brings back the content; no network shows the error state.
		if (NetworkUtil.isNetworkConnected(AppContext.getContext())) {
			loadWaitView.showContent();
		}
		else {
			loadWaitView.showError();
		}
	}
}
