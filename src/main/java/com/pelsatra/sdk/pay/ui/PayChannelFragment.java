/*
 * Drives a payment page for a game order. The order arrives as a Parcelable argument, and the
 * fragment then requests the order's price details and available payment channels for its total
 * price. It renders the price (striking through the original when discounted) and lists the
 * channels. When the user pays with the selected channel, it creates an order and routes to a web
 * payment page or a result page. onViewCreated starts the flow: initViews, readArguments, then
 * loadAssets, whose answer arrives in onAssetsLoaded. The pay button leads to startPay,
 * submitPayment and onOrderCreated, and onPayFinished reacts to the final status. orderInfo comes
 * from the arguments and orderAmount from the asset response, and paying reads both.
 */
package com.pelsatra.sdk.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrenor.android.pay.entity.CreateOrder;
import com.syrenor.android.utils.app.ApolloApplication;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.view.layout.ExpandListView;
import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.app.SquirrelApplication;
import com.pelsatra.sdk.config.SdkConstants;
import com.pelsatra.sdk.entity.ChannelInfo;
import com.pelsatra.sdk.entity.GameAssetsInfo;
import com.pelsatra.sdk.entity.GameOrderInfo;
import com.pelsatra.sdk.listener.manager.SquirrelPayListener;
import com.pelsatra.sdk.logic.SquirrelHandler;
import com.pelsatra.sdk.logic.request.callback.CreateOrderTask;
import com.pelsatra.sdk.logic.request.callback.GameAssetsRequest;
import com.pelsatra.sdk.logic.service.TradeResultQueryService;
import com.pelsatra.sdk.channel.adapter.ChannelAdapter;
import com.pelsatra.sdk.dialog.DialogBuilder;

import java.util.ArrayList;

import pay.facade.channel.PayRouter;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.SystemInfo;
import sdk.base.core.utils.ResourceUtil;
import sdk.platform.android.main.ui.fragment.pay.PayWebFragment;
import app.sdk.android.main.util.DecimalUtils;
import app.sdk.core.main.util.DeviceUtils;

public class PayChannelFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, GameAssetsRequest.GameAssetsCallback, CreateOrderTask.OrderCallback {
	/**
	 * Set only in onAssetsLoaded; startPay reads its total and original price, so the amounts sent
	 * with an order are those returned by the asset request, not the ones in orderInfo.
	 */
	private GameAssetsInfo.OrderAmount orderAmount;
	/**
	 * The order passed to newInstance, restored from the arguments in readArguments.
	 */
	private GameOrderInfo orderInfo;
	private TextView priceView;
	private TextView discountView;
	private TextView totalPriceView;
	private TextView originalPriceView;
	private ExpandListView channelList;
	private Button payButton;
	private ChannelAdapter channelAdapter;
	/**
	 * Amount in hundredths, shown after dividing by 100; first taken from orderInfo, then replaced
	 * by the asset response's total, and it decides whether the price block is visible.
	 */
	private long totalPrice;
	private LinearLayout priceLayout;
	private TextView channelNameView;
	/**
	 * While true, the back button closes the page without reporting a cancel to the pay listener.
	 */
	private boolean cancelling = false;

	/**
	 * A total of zero or less hides the whole price block; called after each asset response so the
	 * block follows the latest total.
	 */
	private void updatePriceLayout() {
		if (totalPrice > 0) {
			priceLayout.setVisibility(View.VISIBLE);
		} else {
			priceLayout.setVisibility(View.GONE);
		}
	}

	private void readArguments() {
		Bundle bundle = getArguments();

		if (ValueUtil.isNotNull(bundle)) {
			// The key must match the one newInstance stores the order under, or orderInfo stays
			// unset.
			orderInfo = bundle.getParcelable(StringDecoder.decode(""));

			totalPrice = orderInfo.getTotalPrice();
		}
	}

	/**
	 * Flips the channel list between shown and gone and swaps the right-hand drawable on the
	 * channel name so it reflects the new state.
	 */
	private void toggleChannelList() {
		if (channelList.getVisibility() == View.GONE) {
			channelList.setVisibility(View.VISIBLE);

			Drawable drawable = ResourceUtil
					.getDrawableByName(StringDecoder.decode(""));
			if (drawable != null) {
				// setCompoundDrawables draws nothing for a drawable without bounds, so the
				// intrinsic size is applied first.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());

				channelNameView.setCompoundDrawables(null, null, drawable, null);
			}
		} else {
			Drawable drawable = ResourceUtil.getDrawableByName(StringDecoder.decode(""));
			if (drawable != null) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());

				channelNameView.setCompoundDrawables(null, null, drawable, null);
			}

			channelList.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up every view by a resource name resolved at runtime and wires the adapter and
	 * listeners. The channel title and the pay button both go to this fragment's onClick, and list
	 * taps go to onItemClick.
	 */
	private void initViews() {
		initTitleBar();

		priceView = (TextView) findView(ResourceUtil.getIdType5(StringDecoder.decode("")));

		discountView = (TextView) findView(ResourceUtil
				.getIdType5(StringDecoder.decode("")));
		totalPriceView = (TextView) findView(ResourceUtil
				.getIdType5(StringDecoder.decode("")));
		originalPriceView = (TextView) findView(ResourceUtil
				.getIdType5(StringDecoder.decode("")));
		channelList = (ExpandListView) findView(ResourceUtil
				.getIdType5(StringDecoder.decode("")));
		payButton = (Button) findView(ResourceUtil.getIdType5(StringDecoder.decode("")));
		priceLayout = (LinearLayout) findView(ResourceUtil
				.getIdType5(StringDecoder.decode("")));
		channelNameView = (TextView) findView(ResourceUtil
				.getIdType5(StringDecoder.decode("")));
		View channelTitleView = findView(ResourceUtil
				.getIdType5(StringDecoder.decode("")));

		channelAdapter = new ChannelAdapter(SquirrelApplication.getContext());
		channelList.setAdapter(channelAdapter);
		channelList.setOnItemClickListener(this);
		payButton.setOnClickListener(this);
		channelTitleView.setOnClickListener(this);
	}

	/**
	 * Requests price details and channels for the order's total; the result comes back through
	 * onAssetsLoaded, and retry calls this again after a failure.
	 */
	private void loadAssets() {
		GameAssetsRequest request = new GameAssetsRequest(
				orderInfo.getTotalPrice());
		request.setCallback(this);
		request.start(this);
	}

	/**
	 * Hides the toolbar and turns the title button into a back button that reports a cancel to the
	 * pay listener and then closes the page.
	 */
	@Override
	public void bindCloseListeners() {
		findView(ResourceUtil.getIdType5(SessionConstants.CacheKeys.TOOLBAR))
				.setVisibility(View.GONE);

		ImageView btnView = (ImageView) findView(ResourceUtil
				.getIdType5(SessionConstants.CacheKeys.TITLE_BUTTON));
		btnView.setVisibility(View.VISIBLE);
		btnView.setImageResource(ResourceUtil.getDrawableId(SessionConstants.Drawables.BACK_ICON));
		btnView.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
                SquirrelPayListener listener = SquirrelHandler.getInstance().getPayListener();

                if (listener != null && !cancelling) {
                    String tradeName = "";

                    String gameOrderNo = "";
                    if (orderInfo != null) {
                        gameOrderNo = orderInfo.getGameOrderNo();
                    }

                    // remove consumes the stored trade name for this game order, so a second
                    // cancel for the same order finds nothing and reports an empty name.
                    if (ValueUtil.isNotEmpty(gameOrderNo)) {
                        tradeName = SdkConstants.cancelParams
                                .remove(gameOrderNo);
                    }

                    if (ValueUtil.isNotEmpty(tradeName)) {
                        listener.onPayCancel(tradeName);
                    } else {
                        listener.onPayCancel("");
                    }
                }

                // The page closes whether or not a cancel was reported.
                closePage();
            }
        });
    }

    @Override
    public void retry() {
        super.retry();

        // Re-runs the asset request so a failed load can refill the prices and channel list.
        loadAssets();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Views are told apart by comparing their id with ids resolved by name. A tap on the channel
     * title toggles the list, and a tap on pay acts only when the adapter has a selected channel,
     * so with no selection nothing happens.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == ResourceUtil.getIdType5(StringDecoder.decode(""))) {
            toggleChannelList();
        } else if (id == ResourceUtil.getIdType5(StringDecoder.decode(""))) {
            ChannelInfo info = channelAdapter.getSelectedItem();

            if (ValueUtil.isNotNull(info)) {
                int channelId = info.getPayChannelID();
                int type = info.getPayChannelType();

                String providerCode = info.getProviderCode();
                String appId = info.getWeChatAppID();
                String tradeName = info.getWxUserName();

                DeviceUtils.saveFile(providerCode, appId, tradeName);

                // startPay takes the channel type first and the channel id second.
                startPay(type, channelId);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil
                .getIdType6(StringDecoder.decode("")), container, false);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Records the tapped row as the selection the pay button will use and shows its name in the
     * channel title.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        channelAdapter.setSelectedPosition(position);

        ChannelInfo item = channelAdapter.getItem(position);

        channelNameView.setText(item.getPayChannelName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first so the views exist, and readArguments must set orderInfo before
        // loadAssets reads its total price.
        initViews();
        readArguments();
        loadAssets();
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public String getPageName() {
        return StringDecoder.decode("");
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    public void onRequestStart() {
    }

    /**
     * Stores the order under the same key readArguments reads, so the fragment can be rebuilt from
     * its arguments.
     */
    public static PayChannelFragment newInstance(GameOrderInfo orderInfo) {
        Bundle bundle = new Bundle();

        bundle.putParcelable(StringDecoder.decode(""), orderInfo);

        PayChannelFragment fragment = new PayChannelFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Records which game order a merchant order belongs to, closes the loading dialog and opens
     * the next page. If PayRouter recognises the provider code, it opens a PayWebFragment with
     * TradeResultQueryService's class name, a colour and the order. Any other code opens a
     * PayResultFragment. Both pages open with openPage(..., false).
     */
    @Override
    public void onOrderCreated(CreateOrder order) {
        if (order != null && orderInfo != null) {
            String merchantNo = order.getMerchantNo();
            String gameOrderNo = orderInfo.getGameOrderNo();

            // Remember which game order the merchant order belongs to
            if (ValueUtil.isNotEmpty(merchantNo)
                    && ValueUtil.isNotEmpty(gameOrderNo)) {
                SdkConstants.merchantOrders.put(merchantNo, gameOrderNo);
            }
        }

        dismissLoadingDialog();
        // The mapping step and the dialog dismissal above also run for a null order; only the page
        // routing is skipped.
        if (order == null) {
            return;
        }

        PayRouter.setSource(StringDecoder.decode(""));

        boolean isRegex = PayRouter.isKnownFormat(order.getProviderCode());

        if (isRegex) {
            String url = "";

            int color = ResourceUtil.getColorByName(StringDecoder.decode(""));

            PayWebFragment fragment = PayWebFragment.newInstance(url,
                    TradeResultQueryService.class.getName(), color, order);

            openPage(fragment, false);
        } else {
            PayResultFragment fragment = PayResultFragment.newInstance(order);

            openPage(fragment, false);
        }
    }

    /**
     * Gathers the game, area and role fields from orderInfo, but the charged and original amounts
     * from orderAmount, which onAssetsLoaded must already have set.
     */
    private void startPay(int channelType, int channelId) {
        String gameOrderNo = orderInfo.getGameOrderNo();
        String areaCode = orderInfo.getAreaCode();
        String areaName = orderInfo.getAreaName();
        String roleCode = orderInfo.getRoleCode();
        String roleName = orderInfo.getRoleName();

        long unitPrice = orderInfo.getUnitPrice();
        long amount = orderAmount.getTotalPrice();
        long originalPrice = orderAmount.getOriginalPrice();

        submitPayment(channelType, channelId, gameOrderNo, areaCode, areaName,
                roleCode, roleName, unitPrice, amount, originalPrice);
    }

    /**
     * The order result is delivered to onOrderCreated through the callback set here.
     */
    private void submitPayment(int channelType, int channelId, String gameOrderNo,
                               String areaCode, String areaName, String roleCode, String roleName,
                               long unitPrice, long amount, long originalPrice) {
        CreateOrderTask task = new CreateOrderTask(channelType, channelId, gameOrderNo, areaCode,
                areaName, roleCode, roleName, unitPrice, amount, originalPrice);
        task.setCallback(this);
        task.start(this);
    }

	/**
	 * Fills the price views and the channel list from the asset response; a null response or a
	 * null amount leaves the page as it was. Every amount is divided by 100 before formatting, so
	 * a total of 1990 becomes 19.9.
	 */
	@Override
	public void onAssetsLoaded(GameAssetsInfo assetsInfo) {
        dismissLoadingDialog();

        if (ValueUtil.isNotNull(assetsInfo)) {
            orderAmount = assetsInfo.getOrderAmount();

            if (orderAmount != null) {
                totalPrice = orderAmount.getTotalPrice();

		// Without a discount, only the single price is shown, and the original-price and discount
		// views are hidden.
		if (!orderAmount.haveDisccount()) {
                    String price = String
                            .format(StringDecoder.decode(""),
                                    DecimalUtils.pattern,
                                    DecimalUtils.formatNumber(DecimalUtils
                                            .divide(new long[]{totalPrice, 100L})
                                            .doubleValue()));

                    priceView.setText(price);

                    originalPriceView.setVisibility(View.GONE);
                    discountView.setVisibility(View.GONE);
                } else {
			// With a discount, the old and new prices are joined by a space into one string so
			// they can be styled separately in a single TextView.
			String oldPriceText = String
                            .format(DecimalUtils.pattern
                                            + StringDecoder.decode(""),
                                    DecimalUtils.formatNumber(DecimalUtils
                                            .divide(new long[]{orderAmount
                                                    .getOriginalPrice(), 100L})
                                            .doubleValue()));

                    String newPriceText = String.format(DecimalUtils.pattern
                                    + StringDecoder.decode(""),
                            DecimalUtils.formatNumber(DecimalUtils
                                    .divide(new long[]{orderAmount.getTotalPrice(), 100L})
                                    .doubleValue()));
                    String finalPriceText = oldPriceText + " " + newPriceText;
                    String discount = orderAmount.getDiscountDesc();

                    // The discount label is shown only for a non-empty description; otherwise its
                    // visibility is left as it was.
                    if (discountView != null && discount != null
                            && !"".equals(discount)) {
                        discountView.setText(discount);
                        discountView.setVisibility(View.VISIBLE);
                    }

                    // The old price is shown coloured, smaller and struck through
                    SpannableString spannableStr = new SpannableString(
                            finalPriceText);

                    int color = ResourceUtil
                            .getColorByName(StringDecoder.decode(""));
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                            color);

                    // oldPriceText starts finalPriceText, so indexOf returns 0 and each of the
                    // three spans covers 0 to oldPriceText.length(), leaving the new price
                    // unstyled.
                    spannableStr.setSpan(colorSpan,
                            finalPriceText.indexOf(oldPriceText),
                            finalPriceText.indexOf(oldPriceText)
                                    + oldPriceText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // 12 dp converted to pixels, because AbsoluteSizeSpan with one argument takes
                    // pixels.
                    int textSize = SystemInfo.dip2px(
                            ApolloApplication.getAppContext(), 12.0F);

                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(
                            textSize);

                    spannableStr.setSpan(sizeSpan,
                            finalPriceText.indexOf(oldPriceText),
                            finalPriceText.indexOf(oldPriceText)
                                    + oldPriceText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    StrikethroughSpan ssp = new StrikethroughSpan();

                    spannableStr.setSpan(ssp,
                            finalPriceText.indexOf(oldPriceText),
                            finalPriceText.indexOf(oldPriceText)
                                    + oldPriceText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    priceView.setText(spannableStr);

					// This view shows the saving, not the original price: an original of 2500 and
					// a total of 1990 give 510, shown as 5.1 before formatting.
					String originalPriceText = String.format(
							StringDecoder.decode(""),
							DecimalUtils.pattern,
							DecimalUtils.formatNumber(DecimalUtils.divide(new long[]{orderAmount.getOriginalPrice() - orderAmount.getTotalPrice(), 100L}).doubleValue()));
					originalPriceView.setText(originalPriceText);
					originalPriceView.setVisibility(View.VISIBLE);
                }

                // The total line is filled in both the discount and no-discount cases.
                String totalPriceText = String.format(
                        StringDecoder.decode(""),
                        DecimalUtils.pattern,
                        DecimalUtils.formatNumber(DecimalUtils.divide(new long[]{orderAmount.getTotalPrice(),
                                        100L}).doubleValue()));

                totalPriceView.setText(totalPriceText);

                ArrayList<ChannelInfo> channelInfos = assetsInfo.getChannelInfo();

                // Calls saveFile for each channel in order and stops at the first call that
                // returns true; later channels are not passed.
                for (ChannelInfo channelInfo2 : channelInfos) {
					String providerCode = channelInfo2.getProviderCode();
					String appId = channelInfo2.getWeChatAppID();
                    String tradeName = channelInfo2.getWxUserName();

                    if (DeviceUtils
                            .saveFile(providerCode, appId,
                                    tradeName)) {
                        break;
                    }
                }

                // An empty list leaves the adapter and channel name unchanged; otherwise the first
                // channel's name is shown and the adapter's rows are replaced.
                if (ValueUtil.isNotEmptyObject(channelInfos)) {
                    ChannelInfo info = channelInfos.get(0);

                    channelNameView.setText(info.getPayChannelName());
                    channelAdapter.clearData();
                    channelAdapter.setData(channelInfos, "");
                }

                updatePriceLayout();
            }
        }
    }

    /**
     * Compares backParams with three decoded status strings. Either exit status finishes this
     * activity and, if a game activity exists, shows a dialog whose button resets sessionTime and
     * ends the game. The notify status shows the message and reports the failure to
     * SquirrelHandler. Any other value only shows the message.
     */
    @Override
    public void onPayFinished(int status, String backParams, String message) {
        dismissLoadingDialog();

        String notifyStatus = StringDecoder.decode("");
        String exitStatus = StringDecoder.decode("");
        String otherExitStatus = StringDecoder.decode("");

		if (exitStatus.equals(backParams) || otherExitStatus.equals(backParams)) {
            Activity activity = getActivity();

            // getActivity is null once the fragment is detached, so the finish is skipped then.
            if (activity != null) {
                activity.finish();
            }

            final Activity gameActivity = SquirrelHandler.getInstance()
                    .getGameActivity();

            if (gameActivity != null) {
					new DialogBuilder(gameActivity).build()
							.setTitle(StringDecoder.decode(""))
							.setMessage(message)
							.setPositiveButton(StringDecoder.decode(""),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
                                    // Close the game and end the process
                                    SessionConstants.sessionTime = 0L;
                                    gameActivity.finish();
										// Finishing the game activity alone would leave the
										// process running; System.exit ends it.
										System.exit(0);
                                    }
                            }).show();
                } else {
                    showMessage(message);
                }
            } else if (notifyStatus.equals(backParams)) {
                showMessage(message);
                SquirrelHandler.getInstance().notifyPayFailed();
            } else {
                showMessage(message);
            }

    }

    @Override
    public void onLoadComplete() {
    }
}
