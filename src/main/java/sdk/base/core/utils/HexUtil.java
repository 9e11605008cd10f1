/*
 * Turns a byte array into upper-case text by formatting each byte with a decoded pattern and
 * upper-casing each piece. A null array returns null and an empty array returns an empty string.
 */
package sdk.base.core.utils;

import com.pelsatra.sdk.StringDecoder;

public class HexUtil {

	/**
	 * bytes转换为hex，并且不输出为小写字母
	 * 
	 * @param bytes
	 *            待转换字节
	 * @return 返回hex字符串
	 */
	public final static String bytesToHex(byte[] bytes) {
		if (null == bytes) {
			return null;
		}
		StringBuffer md5str = new StringBuffer(bytes.length * 2);
		for (byte b : bytes) {
			md5str.append(String.format(StringDecoder.decode(""), b).toUpperCase());
		}
		return md5str.toString();
	}
}
