/*
 * Maps a payment provider code, matched case-insensitively, plus a channel type to the pay channel
 * object that carries out the payment. It also tells which codes have no channel of their own,
 * builds UrlHandler instances, and keeps one static source string through getSource and setSource.
 */
package pay.facade.channel;

import app.pay.channel.BasePayChannel;
import app.pay.channel.DelegatingPayChannel;
import app.pay.channel.ExpressPayChannel;
import app.pay.channel.H5PayChannel;
import app.pay.channel.IpaynowChannel;
import app.pay.channel.MapPayChannel;
import app.pay.channel.MiniProgramChannel;
import app.pay.channel.MiniProgramPayChannel;
import app.pay.channel.StringPayChannel;
import app.pay.channel.UnifyPayChannel;
import app.pay.channel.WebPayChannel;
import app.pay.channel.WeixinH5PayChannel;
import app.sdk.core.web.handler.UrlHandler;

/**
 * 按支付服务商代码与渠道类型选择支付方式
 */
public class PayRouter {

    /**
     * 支付服务商代码（小写，同 ChannelInfo.getProviderCode），各对应一种支付方式；
     * 其余服务商的支付数据是支付页面地址，在页面内支付
     */
    public static final String ALIPAY = "alipay";
    public static final String WECHAT = "wechat";
    public static final String SWIFTPASS = "swiftpass";
    public static final String IPAYNOW = "ipaynow";
    public static final String CHINAUMS = "chinaums";
    public static final String ULOPAY = "ulopay";
    public static final String EXPRESS = "express";
    public static final String WEB = "web";
    public static final String PAGE = "page";
    public static final String LINK = "link";

    /**
     * Joined with bars, the codes form a regex alternation. String.matches needs the whole input
     * to match one branch, so "wechat" matches and "wechatpay" does not.
     */
    private static final String CHANNEL_CODES = ALIPAY + "|" + WECHAT + "|" + SWIFTPASS + "|" + IPAYNOW
            + "|" + CHINAUMS + "|" + ULOPAY + "|" + EXPRESS + "|" + WEB + "|" + PAGE + "|" + LINK;

    /**
     * Static, so one value is shared by all callers; it is null until setSource is first called
     * and stays until replaced.
     */
    private static String source;

    public static BasePayChannel createChannel(String providerCode, int channelType) {
        if (providerCode == null) {
            return null;
        }
        // Lower-casing first lets "ALIPAY" and "Alipay" reach the same case as "alipay".
        switch (providerCode.toLowerCase()) {
            case ALIPAY:
                return new DelegatingPayChannel();
            case WECHAT:
                return new MiniProgramPayChannel();
            case SWIFTPASS:
                // 微信走小程序，其余走 H5
                return channelType == 2 ? new MiniProgramChannel() : new H5PayChannel();
            case IPAYNOW:
                return new IpaynowChannel();
            case CHINAUMS:
                // This is the only case where the channel type is passed into the channel object
                // itself.
                return new UnifyPayChannel(channelType);
            case ULOPAY:
                return new WeixinH5PayChannel();
            case EXPRESS:
                return new ExpressPayChannel();
            case WEB:
                return new WebPayChannel();
            case PAGE:
                return new MapPayChannel();
            case LINK:
                return new StringPayChannel();
            // Any other code yields null, so callers must check the result before using it.
            default:
                return null;
        }
    }

    /**
     * 支付数据是否为页面地址（没有对应支付方式的服务商）
     */
    public static boolean isKnownFormat(String providerCode) {
        // Returns true for any non-null code outside the list: "abc" gives true, "WEB" gives false
        // after lower-casing, and null gives false.
        return providerCode != null && !providerCode.toLowerCase().matches(CHANNEL_CODES);
    }

    public static UrlHandler createHandler(boolean prompt, String providerCode, int channelType) {
        return new UrlHandler(prompt);
    }

    public static UrlHandler createTypedHandler(String providerCode, int channelType) {
        // Uses the same construction as createHandler, with prompt fixed to false.
        return createHandler(false, providerCode, channelType);
    }

    public static String getSource() {
        return source;
    }

    public static void setSource(String source) {
        PayRouter.source = source;
    }
}
