/*
 * Starts three payment requests, each through its own loader: game assets for an amount, order
 * creation from a full set of order fields, and a coupon-gift query. Each request method builds a
 * loader, attaches one of the three inner listeners and hands it the caller's token; startPay and
 * startPayWithDetails pass the token with setPendingArg, while queryCoupons calls start. The inner
 * listeners share the inherited value and getRef(). They forward a callback to the single
 * AllListener only while ViewLifecycleUtil reports both as alive, so results that arrive after the
 * screen is gone are dropped.
 */
package sdk.game.platform.core.manager.feature.presenter;

import com.syrenor.android.pay.entity.CreateOrder;
import com.zenranor.android.sdk.entity.GameAssetsInfo;
import com.zenranor.android.sdk.entity.PayCouponGift;

import app.net.request.SoftHolder;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ViewLifecycleUtil;
import app.base.error.RequestError;
import app.core.sdk.main.module.data.loader.pay.CreateOrderParamsLoader;
import app.core.sdk.main.module.data.loader.pay.GameAssetsLoader;
import app.core.sdk.main.module.data.loader.pay.PayCouponGiftLoader;

/**
 * @desc 支付请求管理类
 */
public class PayPresenter extends SoftHolder<PayPresenter.AllListener> {
    /**
     * target goes to SoftHolder, and the inner listeners later read it back through getRef() to
     * decide whether delivery still makes sense.
     */
    public PayPresenter(Object target) {
        super(target);
    }

    /**
     * amount is passed to the GameAssetsLoader constructor; the token is attached with
     * setPendingArg rather than start, unlike queryCoupons.
     */
    public void startPay(Object token, long amount) {
        GameAssetsLoader task = new GameAssetsLoader(amount);
        task.setCallback(new AssetListener());
        task.setPendingArg(token);
    }

    public void startPayWithDetails(Object token, String productId, int quantity,
                                    int chargeType, String userRole, String currency,
                                    String paymentMethod, String country, String language,
                                    String phone, String email, long amount, long fee,
                                    long discount, long tax, long total, long rate,
                                    long timestamp, int status, String callbackUrl, String extraData) {

        // All twenty order fields pass straight through in parameter order, so adding or
        // reordering one means changing both signatures together.
        CreateOrderParamsLoader task = new CreateOrderParamsLoader(productId, quantity, chargeType, userRole,
                currency, paymentMethod, country, language, phone,
                email, amount, fee, discount, tax, total, rate,
                timestamp, status, callbackUrl, extraData);
        task.setCallback(new OrderListener());
        task.setPendingArg(token);
    }

    public void queryCoupons(Object token, long userId, long couponAmount, long cashBalance, long securityCode) {
        PayCouponGiftLoader task = new PayCouponGiftLoader(userId, couponAmount, cashBalance, securityCode);
        task.setCallback(new CouponListener());
        // The callback is attached before start is called, so it is already in place for whatever
        // start triggers.
        task.start(token);
    }

    /**
     * Every method except onFlag requires both value and getRef() to be alive before forwarding.
     */
    private class CouponListener implements PayCouponGiftLoader.PayCouponGiftCallback {
        @Override
        public void onError(String message) {
            if (!ViewLifecycleUtil.isViewAlive(value) || !ViewLifecycleUtil.isViewAlive(getRef())) {
                return;
            }
            value.onError(message);
        }

        @Override
        public void onCancel() {
            if (!ViewLifecycleUtil.isViewAlive(value) || !ViewLifecycleUtil.isViewAlive(getRef())) {
                return;
            }
            value.onCancel();
        }

        @Override
        public void onGiftReceived(PayCouponGift payCouponGift) {
            if (!ViewLifecycleUtil.isViewAlive(value) || !ViewLifecycleUtil.isViewAlive(getRef())) {
                return;
            }
            value.onGiftReceived(payCouponGift);
        }

        @Override
        public void onFailure(int code, String message, String rawData) {
            if (!ViewLifecycleUtil.isViewAlive(value) || !ViewLifecycleUtil.isViewAlive(getRef())) {
                return;
            }
            // A failure reaches the listener as onGiftReceived(null), not onFailure, so the
            // listener must read a null gift as the failed case; code, message and rawData are not
            // passed on.
            value.onGiftReceived(null);
        }

        @Override
        public void onEvent(int eventId, String source, RequestError payload, Object... extras) {
            if (!ViewLifecycleUtil.isViewAlive(value) || !ViewLifecycleUtil.isViewAlive(getRef())) {
                return;
            }
            value.onEvent(eventId, source, payload, extras);
        }

        @Override
        public void onFlag(int flag, String source, boolean param) {
            // Only value is checked here, not getRef(), so flags still reach a live listener after
            // the target is gone; the other two listeners do the same.
            if (!ViewLifecycleUtil.isViewAlive(value)) {
                return;
            }
            value.onFlag(flag, source, param);
        }
    }


    /**
     * This class is public, but its private constructor means only PayPresenter can create one.
     */
    public class OrderListener implements CreateOrderParamsLoader.CreateOrderParamsCallback {
        private OrderListener() {
        }

        @Override
        public void onError(String message) {
            if (!ViewLifecycleUtil.isViewAlive(value) || !ViewLifecycleUtil.isViewAlive(getRef())) {
                return;
            }
            value.onError(message);
        }

        @Override
        public void onCancel() {
            if (!ViewLifecycleUtil.isViewAlive(value) || !ViewLifecycleUtil.isViewAlive(getRef())) {
                return;
            }
            value.onCancel();
        }

        @Override
        public void onOrderCreated(CreateOrder createOrder) {
            // An order that ValueUtil.isEmpty rejects is dropped before the liveness check, so the
            // listener hears neither success nor failure for it.
            if (ValueUtil.isEmpty(createOrder)) {
                return;
            }
            if (!ViewLifecycleUtil.isViewAlive(value) || !ViewLifecycleUtil.isViewAlive(getRef())) {
                return;
            }
            value.onOrderCreated(createOrder);
        }

        @Override
        public void onFailure(int code, String message, String rawData) {
            if (!ViewLifecycleUtil.isViewAlive(value) || !ViewLifecycleUtil.isViewAlive(getRef())) {
                return;
            }
            // Unlike the coupon flow, order failures arrive through onFailure with code, message
            // and raw data intact.
            value.onFailure(code, message, rawData);
        }

        @Override
        public void onEvent(int eventId, String source, RequestError payload, Object... extras) {
            if (!ViewLifecycleUtil.isViewAlive(value) || !ViewLifecycleUtil.isViewAlive(getRef())) {
                return;
            }
            value.onEvent(eventId, source, payload, extras);
        }

        @Override
        public void onFlag(int flag, String source, boolean param) {
            if (!ViewLifecycleUtil.isViewAlive(value)) {
                return;
            }
            value.onFlag(flag, source, param);
        }
    }


    private class AssetListener implements GameAssetsLoader.GameAssetsCallback {
        @Override
        public void onError(String message) {
            if (!ViewLifecycleUtil.isViewAlive(value) || !ViewLifecycleUtil.isViewAlive(getRef())) {
                return;
            }
            value.onError(message);

        }

        @Override
        public void onAssetsLoaded(GameAssetsInfo GameAssetsInfo) {
            // Empty asset info is discarded in the same way as an empty order in onOrderCreated.
            if (ValueUtil.isEmpty(GameAssetsInfo)) {
                return;
            }
            if (!ViewLifecycleUtil.isViewAlive(value) || !ViewLifecycleUtil.isViewAlive(getRef())) {
                return;
            }
            value.onAssetsLoaded(GameAssetsInfo);
        }

        @Override
        public void onFailure(int code, String message, String rawData) {
            if (!ViewLifecycleUtil.isViewAlive(value) || !ViewLifecycleUtil.isViewAlive(getRef())) {
                return;
            }
            value.onFailure(code, message, rawData);
        }

        @Override
        public void onEvent(int eventId, String source, RequestError payload, Object... extras) {
            if (!ViewLifecycleUtil.isViewAlive(value) || !ViewLifecycleUtil.isViewAlive(getRef())) {
                return;
            }
            value.onEvent(eventId, source, payload, extras);
        }

        @Override
        public void onFlag(int flag, String source, boolean param) {
            if (!ViewLifecycleUtil.isViewAlive(value)) {
                return;
            }
            value.onFlag(flag, source, param);
        }

        /**
         * Cancellation of the asset request is not forwarded, so among requests made here the
         * listener's onCancel fires only for orders and coupons.
         */
        @Override
        public void onCancel() {

        }
    }


    /**
     * Merges the three callback types so one object serves all requests; methods they share, such
     * as onError, receive results from every flow without saying which request produced them.
     */
    public interface AllListener extends CreateOrderParamsLoader.CreateOrderParamsCallback,
            GameAssetsLoader.GameAssetsCallback, PayCouponGiftLoader.PayCouponGiftCallback {

    }
}
