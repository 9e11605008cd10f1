package sdk.base.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.pelsatra.sdk.StringDecoder;

/**
 * Looks up a device hardware address and reports whether any network is connected. getMacAddress2
 * is the entry point for the address. It picks one of three private readers by Android API level
 * and stores the result in a static cache. The cache is reused only while it holds non-blank text
 * that differs from UNKNOWN_MAC. isNetworkConnected works on its own, and NetworkUtil's three
 * connectivity methods delegate to it.
 */
public class DeviceUtil {

	/**
	 * Shared by all callers without synchronization. A read that yields blank text or UNKNOWN_MAC
	 * is stored but not reused, so the next call reads again.
	 */
	private static String cachedMac = null;

	/**
	 * Scans the network interfaces for the first whose name matches a decoded name, ignoring case,
	 * and formats each address byte with a decoded pattern. Returns UNKNOWN_MAC when no interface
	 * matches or an exception is thrown, and an empty string when the matching interface has no
	 * hardware address.
	 */
	private static String readMacFromInterface() {
		String mac = UNKNOWN_MAC;
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (!intf.getName().equalsIgnoreCase(StringDecoder.decode(""))) {
					continue;
				}
				byte[] addr = intf.getHardwareAddress();
				if (addr == null) {
					return "";
				}
				StringBuilder buf = new StringBuilder();
				for (byte b : addr) {
					buf.append(String.format(StringDecoder.decode(""), b));
				}
				// 去掉最后一个字符
				if (buf.length() > 0) {
					// A zero-length address leaves the buffer empty, and the length check keeps
					// deleteCharAt from being called on it.
					buf.deleteCharAt(buf.length() - 1);
				}
				mac = buf.toString();
				break;
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
		return mac;
	}

	public static boolean isNetworkConnected(Context paramContext) {
		ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
				.getSystemService(StringDecoder.decode(""));
		if (localConnectivityManager == null) {
			return false;
		}
		// Returns true as soon as any entry reports connected. An empty array gives false.
		NetworkInfo[] localNetworkInfoArray = localConnectivityManager.getAllNetworkInfo();
		if (localNetworkInfoArray == null) {
			return false;
		}
		for (int i = 0; i < localNetworkInfoArray.length; i++) {
			if (localNetworkInfoArray[i].isConnected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null context or missing service gives UNKNOWN_MAC, and so does a throwing
	 * getConnectionInfo call, because mac keeps its initial value. A null or empty address passes
	 * through unchanged. Anything else is upper-cased with an English locale, so the result does
	 * not depend on the device locale.
	 */
	private static String readWifiMac(Context paramContext) {
		String mac = UNKNOWN_MAC;
		if (paramContext == null) {
			return mac;
		}
		WifiManager wifi = (WifiManager) paramContext.getApplicationContext()
				.getSystemService(StringDecoder.decode(""));
		if (wifi == null) {
			return mac;
		}
		try {
			mac = wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {

		}
		if (!TextUtils.isEmpty(mac)) {
			mac = mac.toUpperCase(Locale.ENGLISH);
		}
		return mac;
	}

	/**
	 * Reads the first line of a file at a decoded path. A failure to open or read gives
	 * UNKNOWN_MAC, while an empty file makes readLine return null.
	 */
	private static String readMacFromFile() {
		String mac = UNKNOWN_MAC;

		try {
			// 只读取文件第一行
			BufferedReader localBufferedReader = new BufferedReader(new FileReader(
					new File(StringDecoder.decode(""))));
			mac = localBufferedReader.readLine();
		} catch (Exception e) {

		}
		return mac;
	}

	public static String getMacAddress2(Context context) {
		if (ValueUtil.isNotBlankText(cachedMac) && !UNKNOWN_MAC.equals(cachedMac)) {
			return cachedMac;
		}
		try {
			// 按系统版本选择获取方式，结果缓存
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				// Below API 23 the Wi-Fi service is asked, exactly at API 23 the file is read, and
				// above API 23 the interfaces are scanned.
				cachedMac = readWifiMac(context);
			} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
				cachedMac = readMacFromFile();
			} else {
				cachedMac = readMacFromInterface();
			}
			return cachedMac;
		} catch (Exception e) {

		}
		// Reached only if a reader throws past its own handlers.
		return UNKNOWN_MAC;
	}

	public static final String DEFAULT_MAC = StringDecoder.decode("");

	public static final String UNKNOWN_MAC = StringDecoder.decode("");
}
