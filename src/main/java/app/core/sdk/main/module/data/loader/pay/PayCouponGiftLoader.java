/*
 * Requests the gift tied to a paid order's coupon from the game, user, order and coupon ids, and
 * hands the PayCouponGift to a PayCouponGiftCallback.
 */
package app.core.sdk.main.module.data.loader.pay;

import com.zenranor.android.sdk.entity.PayCouponGift;

import app.core.sdk.main.module.data.request.PayCouponGiftRequest;
import app.exit.base.TimedCallbackBase;
import app.common.lib.callback.listener.ResultListener;
import sdk.base.core.utils.ViewLifecycleUtil;

public class PayCouponGiftLoader extends TimedCallbackBase<PayCouponGift, PayCouponGiftLoader.PayCouponGiftCallback> {
    public PayCouponGiftLoader(long gameId, long userId, long orderId, long couponId) {
        super(new PayCouponGiftRequest(gameId, userId, orderId, couponId), PayCouponGift.class);
    }

    /**
     * Keeps no pending argument and checks no permission: notifyFinish is called, and the request
     * executes with the given argument right away.
     */
    public void start(Object arg) {
        this.notifyFinish();
        this.executeWith(arg);
    }

    @Override
    public boolean onCallResult(int attempt, PayCouponGift gift, String message) {
        // The gift is delivered only on the attempt equal to the retry count, and only while the
        // listener's view is alive.
        if (ViewLifecycleUtil.isViewAlive(this.listener) && attempt == this.requestBuilder.getRetries()) {
            this.listener.onGiftReceived(gift);
        }
        return super.onCallResult(attempt, gift, message);
    }

    public interface PayCouponGiftCallback extends ResultListener {
        void onGiftReceived(PayCouponGift gift);
    }
}
