/*
 * Formats varargs into one line and writes it to android.util.Log at a numeric priority. Every
 * path ends in logWithTag, which prints only when enabled is true, the threshold level is at most
 * the message priority, and there is something to print. Instance methods take the tag from the
 * calling class through getCallerTag. The static helpers take an explicit tag and go through the
 * single eagerly created instance. Priorities follow Log's constants: 2 verbose, 3 debug, 4 info,
 * 5 warn, 6 error.
 */
package sdk.base.core.utils;

import android.util.Log;

import com.pelsatra.sdk.StringDecoder;

public class Logger {
	private static Logger instance = new Logger();
	/**
	 * Starts false, so nothing prints until setEnabled(true) is called. It is not volatile, unlike
	 * level.
	 */
	private boolean enabled = false;
	/**
	 * With the default of 2 every priority passes. After setLevel(5) only warn and error print.
	 */
	private volatile int level = 2;

	private Logger() {
	}

	/**
	 * Strings are appended as they are and other arguments as Gson JSON, each followed by a space.
	 * A blank message is dropped. For example, an empty message with args 7 and "ok" gives "7 ok
	 * ". A priority outside 2 to 6 prints nothing.
	 */
	private synchronized void printLog(int level, String tag, String message, Object[] args) {
		StringBuffer sb = new StringBuffer(ValueUtil.isNotEmptyString(message) ? message + " " : "");
		for (Object obj : args) {
			if ((obj instanceof String)) {
				sb.append((String) obj);
				sb.append(" ");
			} else {
				sb.append(JsonUtil.toJson(obj));
				sb.append(" ");
			}
		}
		String msg = sb.toString();
		switch (level) {
		case 3:
			Log.d(tag, msg);
			return;
		case 5:
			Log.w(tag, msg);
			return;
		case 2:
			Log.v(tag, msg);
			return;
		case 4:
			Log.i(tag, msg);
			return;
		case 6:
			Log.e(tag, msg);
			return;
		}
	}

	public synchronized Logger debug(Object... args) {
		return log(3, getCallerTag(), args);
	}

	public Logger setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public synchronized Logger error(Object... args) {
		return log(6, getCallerTag(), args);
	}

	public synchronized Logger errorWithTag(String tag, String message, Object... args) {
		return logWithTag(6, tag, message, args);
	}

	private synchronized Logger log(int level, String tag, Object... args) {
		return logWithTag(level, tag, "", args);
	}

	private synchronized Logger logWithTag(int level, String tag, String message, Object... args) {
		// With no args and a blank message nothing prints, so a bare debug() call does nothing.
		if ((args.length > 0 || ValueUtil.isNotEmptyString(message)) && (this.level <= level)) {
			if (this.enabled) {
				printLog(level, tag, message, args);
			}
		}
		return this;
	}

	public synchronized Logger info(Object... args) {
		return log(4, getCallerTag(), args);
	}

	// 取调用者类名的最后一段作为tag
	private synchronized String getCallerTag() {
		try {
			// The fixed index 4 assumes getCallerTag is evaluated directly inside one of the
			// public logging methods. Calling it from another depth shifts which frame is taken.
			StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
			String callerClazzName = caller.getClassName();
			// The class name is split on a decoded separator and the last piece becomes the tag.
			// An out-of-range frame or any other exception yields a decoded fallback tag instead.
			String[] tokens = callerClazzName.split(StringDecoder.decode(""));
			if (tokens.length > 0)
				return tokens[(tokens.length - 1)];
		} catch (Exception ignored) {
			return StringDecoder.decode("");
		}
		// Reached only when split returns no tokens.
		return Thread.currentThread().getClass().getName();
	}

	public Logger setLevel(int level) {
		this.level = level;
		return this;
	}

	public synchronized Logger warn(Object... args) {
		return log(5, getCallerTag(), args);
	}

	public static Logger getInstance() {
		return instance;
	}

	public synchronized Logger log(Object... args) {
		return log(3, getCallerTag(), args);
	}

	public synchronized Logger print(Object... args) {
		return log(3, getCallerTag(), args);
	}

	// 带tag的静态写法
	public static void debug(String tag, String message) {
		// The message travels as the single argument with an empty message. Because args is never
		// empty, a blank message string is still printed, and a null one is printed through Gson.
		instance.log(3, tag, new Object[]{message});
	}

	public static void info(String tag, String message) {
		instance.log(4, tag, new Object[]{message});
	}

	public static void warn(String tag, String message, Throwable tr) {
		// The text from Log.getStackTraceString is appended after the message, separated by a
		// space.
		instance.log(5, tag, new Object[]{message, Log.getStackTraceString(tr)});
	}

	public static void error(String tag, String message, Throwable tr) {
		instance.log(6, tag, new Object[]{message, Log.getStackTraceString(tr)});
	}

	public static void recordEvent(String tag, String message) {
		debug(tag, message);
	}

	/**
	 * The extra args are not passed on. Only the tag and message are logged, at debug priority.
	 */
	public static void logEvent(String tag, String message, Object... args) {
		recordEvent(tag, message);
	}

	public static void log(String tag, String message) {
		debug(tag, message);
	}
}
