package sdk.game.platform.core.manager.feature.presenter;

import com.syrenor.android.pay.entity.CreateOrder;
import com.zenranor.android.sdk.entity.GameAssetsInfo;
import com.zenranor.android.sdk.entity.PayCouponGift;

import app.net.request.SoftHolder;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ViewLifecycleUtil;
import app.model.event.EventPayload;
import app.sdk.core.main.platform.service.request.pay.CreateOrderTask;
import app.sdk.core.main.platform.service.request.pay.GameAssetsTask;
import app.sdk.core.main.platform.service.request.pay.PayCouponTask;

/**
 * @desc 支付请求管理类
 */
public class PayPresenter extends SoftHolder<PayPresenter.AllListener> {
    public PayPresenter(Object target) {
        super(target);
    }

    public void startPay(Object token, long amount) {
        GameAssetsTask task = new GameAssetsTask(amount);
        task.setCallback(new AssetListener());
        task.start(token);
    }

    public void startPayWithDetails(Object token, String productId, int quantity,
                                    int chargeType, String userRole, String currency,
                                    String paymentMethod, String country, String language,
                                    String phone, String email, long amount, long fee,
                                    long discount, long tax, long total, long rate,
                                    long timestamp, int status, String callbackUrl, String extraData) {

        CreateOrderTask task = new CreateOrderTask(productId, quantity, chargeType, userRole,
                currency, paymentMethod, country, language, phone,
                email, amount, fee, discount, tax, total, rate,
                timestamp, status, callbackUrl, extraData);
        task.setCallback(new OrderListener());
        task.start(token);
    }

    public void queryCoupons(Object token, long userId, long couponAmount, long cashBalance, long securityCode) {
        PayCouponTask task = new PayCouponTask(userId, couponAmount, cashBalance, securityCode);
        task.setCallback(new CouponListener());
        task.start(token);
    }

    private class CouponListener implements PayCouponTask.PayCouponGiftCallback {
        @Override
        public void onError(String message) {
            if (!ViewLifecycleUtil.isViewAlive(value) || !ViewLifecycleUtil.isViewAlive(getRef())) {
                return;
            }
            value.onError(message);
        }

        @Override
        public void onComplete() {
            if (!ViewLifecycleUtil.isViewAlive(value) || !ViewLifecycleUtil.isViewAlive(getRef())) {
                return;
            }
            value.onComplete();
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
            value.onGiftReceived(null);
        }

        @Override
        public void onEvent(int eventId, String source, EventPayload payload, Object... extras) {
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


    public class OrderListener implements CreateOrderTask.CreateOrderParamsCallback {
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
        public void onComplete() {
            if (!ViewLifecycleUtil.isViewAlive(value) || !ViewLifecycleUtil.isViewAlive(getRef())) {
                return;
            }
            value.onComplete();
        }

        @Override
        public void onOrderCreated(CreateOrder createOrder) {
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
            value.onFailure(code, message, rawData);
        }

        @Override
        public void onEvent(int eventId, String source, EventPayload payload, Object... extras) {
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


    private class AssetListener implements GameAssetsTask.GameAssetsCallback {
        @Override
        public void onError(String message) {
            if (!ViewLifecycleUtil.isViewAlive(value) || !ViewLifecycleUtil.isViewAlive(getRef())) {
                return;
            }
            value.onError(message);

        }

        @Override
        public void onAssetsLoaded(GameAssetsInfo GameAssetsInfo) {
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
        public void onEvent(int eventId, String source, EventPayload payload, Object... extras) {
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

        @Override
        public void onComplete() {

        }
    }


    public interface AllListener extends CreateOrderTask.CreateOrderParamsCallback,
            GameAssetsTask.GameAssetsCallback, PayCouponTask.PayCouponGiftCallback {

    }
}
