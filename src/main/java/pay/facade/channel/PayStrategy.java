/*
 * Interface for starting payment of an order with a provider code and extra info; the result tells
 * whether payment was started.
 */
package pay.facade.channel;

import android.app.Activity;

import com.syrenor.android.pay.entity.CreateOrder;

/**
 * 支付策略
 */
public interface PayStrategy {

    /**
     * @return 是否已发起支付
     */
    boolean pay(Activity activity, String providerCode, CreateOrder order, String expandInfo);

    /**
     * By default this only forwards to pay with the same arguments.
     */
    default boolean payWith(Activity activity, String providerCode, CreateOrder order, String expandInfo) {
        return pay(activity, providerCode, order, expandInfo);
    }
}
