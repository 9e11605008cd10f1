/*
 * Polls an order's payment result once an order ID is given. startPolling resets the retry
 * counter, and each poll schedules an OrderResultLoader run on the main thread after retryCount
 * seconds. PollCallback polls again on failure, on events or on an unpaid trade status, and stops
 * on success by pushing retryCount past the limit. status goes through a static lock: 1 while
 * polling, 2 on success, 3 on failure. Success and failure broadcasts use a key built from the
 * package name and attach any back URL stored for the order, removing it from the session store.
 */
package sdk.game.platform.core.manager.feature.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.request.AppUtils;
import app.sdk.core.SdkManager2;
import app.sdk.main.bootstrap.AppContext;
import app.net.request.SoftHolder;
import com.selbenix.android.sdk.advertising.bean.AdvertsePurchase;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.entity.OrderResult;
import app.base.error.RequestError;
import app.sdk.main.Strings;
import app.core.sdk.main.module.data.loader.pay.OrderResultLoader;
import app.platform.sdk.core.manager.web.GameLauncher;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ViewLifecycleUtil;

public class PayTask2 extends SoftHolder<PayTask2.PayListener> {

	/**
	 * Static, so the status reads and writes of every instance share one monitor.
	 */
	private static final Object lock = new Object();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Zero until startPolling or reportFailure first sets it.
	 */
	private int status;
	/**
	 * Counts scheduled polls and doubles as the delay in seconds for the next one.
	 */
	private int retryCount;
	private String orderId;
	
	public PayTask2(Object context) {
		super(context);
	}

	public interface PayListener extends OrderResultLoader.OrderResultCallback {}

	/**
	 * Sends broadcast code 10; removing the back URL means it is attached to at most one broadcast
	 * for this order.
	 */
	private void reportFailure() {
		synchronized (lock) {
			status = 3;
		}
		
		Bundle extras = new Bundle();
		if (ValueUtil.isNotEmpty(orderId)) {
			String backUrl = SessionConstants.tempStore.remove(orderId);
			if (ValueUtil.isNotEmpty(backUrl)) {
				extras.putString(Strings.decode(""), backUrl);
			}
		}
		
		StringBuilder key = new StringBuilder(SdkManager2.getInstance().getPackageName());
		key.append(Strings.decode(""));
		
		AppUtils.sendBroadcastWithBundle(key.toString(), 10, AppContext.getContext(), extras);
	}
	
	/**
	 * Starting at 1 makes the first check wait one second; an empty ID reports failure at once
	 * without polling.
	 */
	public synchronized void startPolling(String orderId) {
		if (ValueUtil.isNotEmpty(orderId)) {
			this.orderId = orderId;
			this.retryCount = 1;
			resetAndPoll();
		} else {	
			// 异常，通知支付失败
			reportFailure();
		}
	}
	
	public int getStatus() {
		synchronized (lock) {
			return status;
		}
	}
	
	public class PollCallback implements OrderResultLoader.OrderResultCallback {

		@Override
		public void onCancel() {}

		@Override
		public void onFailure(int code, String messageCode, String message) {
			// Each failure schedules a new check, and the limit in pollOrder is what ends this
			// loop.
			resetAndPoll();
			if (ViewLifecycleUtil.isViewAlive(view)) {
				view.onFailure(code, messageCode, message);
			}
		}

		@Override
		public void onEvent(int code, String tag, RequestError type, Object... obj) {
			resetAndPoll();
			if (ViewLifecycleUtil.isViewAlive(view)) {
				view.onEvent(code, tag, type, obj);
			}
		}

		@Override
		public void onFlag(int code, String tag, boolean flag) {
			// 通知支付失败
			reportFailure();
			if (ViewLifecycleUtil.isViewAlive(view)) {
				view.onFlag(code, tag, flag);
			}
		}

		@Override
		public void onOrderResult(OrderResult result) {			
			if (ValueUtil.isNull(result)) {
				return;
			}
			// Only trade status 1 counts as paid; any other status schedules another check, so a
			// pending order is retried up to the limit.
			if (result.getTradeStatus() == 1) {
				this.notifyResultSuccess(result);
			} else {
				resetAndPoll();
			}
			if (ViewLifecycleUtil.isViewAlive(view)) {
				view.onOrderResult(result);
			}
		}

		@Override
		public void onError(String error) {
			if (ViewLifecycleUtil.isViewAlive(view)) {
				view.onError(error);
			}
		}
		
		private void notifyResultSuccess(OrderResult result) {
			// 100 is above pollOrder's limit of 4, so no further check is scheduled for this
			// order.
			retryCount = 100;
			synchronized (lock) {
				status = 2;
			}
			
			// 发送支付成功广播
			int orderType = result.getOrderType();
			// Type 2 sends success broadcast 8, opens the popup with false and reports the
			// purchase; type 1 only opens the popup with true; other types just set status 2.
			if (orderType == 2) {
				Bundle extras = new Bundle();
				if (ValueUtil.isNotEmpty(orderId)) {
					String backUrl = SessionConstants.tempStore.remove(orderId);
					if (ValueUtil.isNotEmpty(backUrl)) {
						extras.putString(Strings.decode(""), backUrl);
					}
				}
				
				StringBuilder key = new StringBuilder(SdkManager2.getInstance().getPackageName());
				key.append(Strings.decode(""));
				AppUtils.sendBroadcastWithBundle(key.toString(), 8, AppContext.getContext(), extras);
				
				GameLauncher.openPopupPage(AppContext.getContext(), false);
				
				// 上报支付统计
				AdvertsePurchase registerInfo = new AdvertsePurchase();
				registerInfo.setGoodsName(result.getTradeName());
				registerInfo.setGoodsId(result.getTradeName());
				registerInfo.setPayResult(true);
				registerInfo.setPayTotalMoney(result.getTotalFee());
				registerInfo.setPayChannel(Strings.decode(""));
				SdkManager2.getInstance().getReportManager().reportPurchase(registerInfo);
			} else if (orderType == 1) {
				GameLauncher.openPopupPage(AppContext.getContext(), true);
			}
		}
	}
	
	private synchronized void pollOrder(String orderId) {
		// Trace: retryCount 1, 2, 3, 4 gives delays of 1, 2, 3 and 4 seconds, so at most four
		// checks spread over about 10 seconds; the fifth call, at 5, reports failure.
		if (retryCount <= 4) {
			try {
				mainHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						try {
							if (ValueUtil.isNotEmpty(orderId)) {
								OrderResultLoader task = new OrderResultLoader(orderId);
								task.setCallback(new PollCallback());
								task.setPendingArg(getRef());
							} else {
								// 异常，通知支付失败
								reportFailure();
							}
						} catch (Exception e) {
							e.printStackTrace();
							
							// 异常,通知支付失败
							reportFailure();
						}
					}
				}, retryCount * 1000);
			} catch (Exception e) {
				e.printStackTrace();
				
				// 异常，通知支付失败
				reportFailure();
			}
			
			// Incremented when a check is scheduled, not when it runs, so the next delay grows
			// even before this one fires.
			retryCount++;
		} else {
			// 超过轮询次数，通知支付失败
			reportFailure();
		}
	}
	
	/**
	 * @Description 重置状态并开始轮询
	 */
	private void resetAndPoll() {
		// Set even when pollOrder is already past the limit; reportFailure then overwrites it with
		// 3.
		synchronized (lock) {
			status = 1;
		}
		pollOrder(orderId);
	}
}
