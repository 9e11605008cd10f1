package app.sdk.android.main.manager.request.pay;

import app.core.sdk.main.module.data.loader.pay.CreateOrderLoader;
import app.core.sdk.main.module.data.loader.pay.RechargeListLoader;
import app.net.request.SoftHolder;

/**
 * Requests of the recharge page: the recharge list, and the order of a recharge.
 */
public class RechargeRequest extends SoftHolder<RechargeRequest.RechargeCallback> {

    public RechargeRequest(Object target) {
        super(target);
    }

    public void setCallback(RechargeCallback callback) {
        setValue(callback);
    }

    public void loadRechargeList(Object token) {
        RechargeListLoader loader = new RechargeListLoader();
        loader.setCallback(value);
        loader.setPendingArg(token);
    }

    /**
     * @param rechargeType 0: the recharge item of rechargeValue's id, 1: rechargeValue cents of gold
     */
    public void createOrder(Object token, int rechargeType, long rechargeValue, int channelType, int channelId) {
        CreateOrderLoader loader = new CreateOrderLoader(rechargeType, rechargeValue, channelType, channelId);
        loader.setCallback(value);
        loader.setPendingArg(token);
    }

    public interface RechargeCallback extends RechargeListLoader.RechargeListCallback, CreateOrderLoader.CreateOrderCallback {
    }
}
