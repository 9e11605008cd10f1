/*
 * Picks a ChannelReader and keeps it for the process. loadStoredChannel looks up a string resource
 * by a decoded name and decrypts it into a reader name, and getReader passes that name to
 * ChannelReaderFactory and holds the result in cachedReader. Both methods synchronize on the
 * class, so concurrent callers share one reader.
 */
package app.device.sdk.channel.cache;

import app.device.sdk.channel.ChannelStrings;
import app.device.sdk.channel.core.ChannelReader;
import app.device.sdk.channel.core.ChannelReaderFactory;
import sdk.base.core.utils.CryptoUtil;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;

/**
 * 渠道读取缓存
 */
public class ChannelCache {

    private static String cacheKey = null;
    private static ChannelReader cachedReader = null;

    /**
     * 读取存储的渠道读取方式
     *
     * @return 读取方式名称，失败时返回空串
     */
    private synchronized static String loadStoredChannel() {
        // Returns the decrypted text only when it differs from the resource text. An equal result,
        // an empty resource or any exception gives an empty string.
        try {
            String storageChannelReader = null;

            final String prefixKey = ChannelStrings.decode("");
            final Object[] args = new Object[0];
            final String channel = ResourceUtil.getStringByName(prefixKey, args);

            // Once cacheKey is non-empty, later getReader calls skip loading, so without a cached
            // reader they return null.
            cacheKey = ChannelStrings.decode("");

            if (ValueUtil.isNotEmpty(channel)) {
                storageChannelReader = CryptoUtil.decryptBytesToString(channel, ChannelStrings.decode(""));
                if (!channel.equals(storageChannelReader)) {
                    return storageChannelReader;
                }
            }
        } catch (Exception ce) {
            ce.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the cached reader if there is one. Otherwise it loads a name only while cacheKey is
     * empty; an unknown name makes the factory return null and leaves cachedReader null.
     */
    public synchronized static ChannelReader getReader() {
        if (null != cachedReader) {
            return cachedReader;
        }
        try {
            if (ValueUtil.isEmpty(cacheKey)) {
                String channel = loadStoredChannel();
                if(ValueUtil.isNotEmpty(channel)){
                    cachedReader = ChannelReaderFactory.createReader(channel);
                    return cachedReader;
                }
            }
        } catch (Exception ve) {
            ve.printStackTrace();
        }
        return null;
    }
}
