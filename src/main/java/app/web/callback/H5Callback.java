package app.web.callback;

/**
 * 支付渠道的结果回调
 */
public interface H5Callback {

    /**
     * 支付被拦截或取消
     */
    void onIntercept(String channel, String message);

    /**
     * 支付完成
     */
    void onComplete();

    /**
     * 支付失败
     */
    void onSubmit(String channel, String code, String message);
}
