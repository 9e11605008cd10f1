package sdk.base.core.utils;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import com.pelsatra.sdk.StringDecoder;

/**
 * Answers three network questions. It checks whether an up interface that has addresses carries
 * one of two decoded names, and whether a proxy host and port are configured. The third question,
 * whether a network is connected, goes to DeviceUtil.isNetworkConnected through three aliases.
 */
public class NetworkUtil {
	/**
	 * Skips interfaces that are down or have no addresses, then returns true on the first name
	 * match. A null enumeration or any Throwable gives false.
	 */
	public static boolean hasActiveInterface() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			if (interfaces != null) {
				List<NetworkInterface> all = Collections.list(interfaces);
				for (NetworkInterface networkInterface : all) {
					if (!networkInterface.isUp()) {
						continue;
					}
					List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
					if (interfaceAddresses.size() == 0) {
						continue;
					}
					if (StringDecoder.decode("").equals(networkInterface.getName())
							|| StringDecoder.decode("").equals(networkInterface.getName())) {
						return true;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isProxyEnabled(Context c) {
		String host = null;
		int port = -1;

		// From API 14 the proxy is read from system properties named by decoded keys. Older
		// releases ask android.net.Proxy with the context.
		boolean isIcsOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		if (isIcsOrLater) {
			host = System.getProperty(StringDecoder.decode(""));
			String portString = System.getProperty(StringDecoder.decode(""));
			if (TextUtils.isEmpty(portString)) {
				// An empty port property is replaced by a decoded default before parsing. A
				// non-numeric port makes parseInt throw NumberFormatException out of this method.
				portString = StringDecoder.decode("");
			}
			port = Integer.parseInt(portString);
		} else {
			host = Proxy.getHost(c);
			port = Proxy.getPort(c);
		}

		// Needs a non-empty host and a port other than -1. Host "p" with port 8080 gives true,
		// while an empty host gives false whatever the port.
		if (!TextUtils.isEmpty(host) && port != -1) {
			return true;
		}
		return false;
	}

	/** 是否有已连接的网络，同DeviceUtil.isNetworkConnected */
	public static boolean isNetworkConnected(Context c) {
		return DeviceUtil.isNetworkConnected(c);
	}

	/**
	 * Gives the same result as isNetworkConnected.
	 */
	public static boolean isConnected(Context c) {
		return DeviceUtil.isNetworkConnected(c);
	}

	public static boolean isNetworkAvailable(Context c) {
		return DeviceUtil.isNetworkConnected(c);
	}
}
