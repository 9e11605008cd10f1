/*
 * A single-method listener, so an implementer handles only notifyPay with the Pay to act on.
 */
package app.web.callback;

import com.syrenor.android.pay.entity.Pay;

/**
 * 支付数据交给页面支付
 */
public interface PayListener {

    void notifyPay(Pay pay);
}
