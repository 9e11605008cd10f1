package app.device.sdk.channel;

/**
 * 渠道模块字符串解码入口类
 */
public final class ChannelStrings {

    private static final DesStringDecoder decoder = new DesStringDecoder();

    /**
     * 解码 Base64+DES 加密的渠道字符串
     *
     * @param encrypted 加密后的 DES 字符串
     * @return 解密后的明文
     */
    public static String decode(String encrypted) {
        return decoder.decrypt(encrypted, "LN3gbvSJ");
    }
}
