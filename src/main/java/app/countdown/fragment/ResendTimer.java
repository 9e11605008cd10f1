/*
 * Countdown that disables the fragment's confirm button and shows the seconds left on it, then
 * re-enables it with a fixed text. The button is reached through
 * OrderResultFragment.getResendView.
 */
package app.countdown.fragment;

import android.os.CountDownTimer;

import sdk.base.core.utils.ResourceUtil;
import app.sdk.main.Strings;

class ResendTimer extends CountDownTimer {
	final OrderResultFragment fragment;

	ResendTimer(OrderResultFragment fragment, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

	@Override
	public void onFinish() {
		OrderResultFragment.getResendView(fragment).setEnabled(true);
		OrderResultFragment.getResendView(fragment).setText(ResourceUtil.getStringByName(Strings.decode("")));
		cancel();
	}

	@Override
	public void onTick(long l) {
		OrderResultFragment.getResendView(fragment).setEnabled(false);
		// Integer division drops the fraction, so 59500 ms shows 59.
		OrderResultFragment.getResendView(fragment).setText(ResourceUtil.getStringByName(Strings.decode(""), l / 1000));
	}
}
