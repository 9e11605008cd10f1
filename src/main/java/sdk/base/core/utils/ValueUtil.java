/*
 * Classifies strings and objects as empty, blank or malformed, and wraps CryptoUtil calls with
 * trimming and empty-string fallbacks. isNotBlankText is the core test, and most string helpers
 * delegate to it. It counts as blank any null, empty or whitespace-only text, and text equal,
 * ignoring case, to one of two decoded strings. isMalformed builds on isBlankOrRepeated and
 * firstDistinctChar. isEmptyObject handles non-string values by their type.
 */
package sdk.base.core.utils;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

import com.pelsatra.sdk.StringDecoder;

public class ValueUtil {

	private final static String MARKER_A = StringDecoder.decode("");
	private final static String MARKER_B = StringDecoder.decode("");


	public static final String MARKER_C = StringDecoder.decode("");
	public static final String MARKER_D = StringDecoder.decode("");


	// true for blank text and for text of one repeated character
	private static boolean isBlankOrRepeated(String text) {
		// Text that is blank as given, after trimming, or after removing inner spaces returns true
		// at once.
		if (!ValueUtil.isNotBlankText(text) || !ValueUtil.isNotBlankText(text.trim())
				|| !ValueUtil.isNotBlankText(text.trim().replace(" ", ""))) {
			return true;
		}

		text = text.trim().replace(" ", "");
		// After spaces are removed, the text is first tested against one fixed decoded regex.
		if (text.matches(StringDecoder.decode(""))) {
			return true;
		}
		// The second regex is built from a decoded prefix, the first character that differs from a
		// decoded character, and a decoded suffix.
		if (!text.matches(StringDecoder.decode("") + firstDistinctChar(text)
				+ StringDecoder.decode(""))) {
			return false;
		}
		return true;
	}

	public static boolean isEmpty(String text) {
		return !ValueUtil.isNotBlankText(text);
	}

	/**
	 * 判断是否为畸形串
	 */
	public static boolean isMalformed(String text) {
		// Blank text is reported as not malformed.
		if (!ValueUtil.isNotBlankText(text)) {
			return false;
		}
		// Text equal, ignoring case, to any of three decoded values, as given or trimmed, is also
		// reported as not malformed.
		if (StringDecoder.decode("").equalsIgnoreCase(text)
				|| StringDecoder.decode("").equalsIgnoreCase(text.trim())
				|| StringDecoder.decode("").equalsIgnoreCase(text)
				|| StringDecoder.decode("").equalsIgnoreCase(text.trim())
				|| StringDecoder.decode("").equalsIgnoreCase(text)
				|| StringDecoder.decode("").equalsIgnoreCase(text.trim())) {
			return false;
		}

		try {
			// 成对的串只校验前半部分
			if (text.contains(StringDecoder.decode(""))) {
				String[] vPair = text.split(StringDecoder.decode(""));
				if (vPair != null && vPair.length == 2 && !text.endsWith(StringDecoder.decode(""))) {
					return !isBlankOrRepeated(vPair[0]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns true exactly when isBlankOrRepeated is false. A varied value therefore yields
		// true, and a value of one repeated character yields false.
		return !isBlankOrRepeated(text);
	}

	public static boolean isNotBlankText(String text) {
		// The null check comes first so that trim() is never called on null.
		if (text == null || TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
			return false;
		}
		if (StringDecoder.decode("").equalsIgnoreCase(text)
				|| StringDecoder.decode("").equalsIgnoreCase(text.trim())) {
			return false;
		}
		return true;
	}

	/**
	 * Returns, as a string, the first character that differs from a decoded character. Blank text,
	 * or text made only of that character, gives an empty string.
	 */
	private static String firstDistinctChar(String text) {
		if (isNotBlankText(text)) {
			char[] data = text.toCharArray();
			for (char mChar : data) {
				String char_ = String.valueOf(mChar);
				if (!StringDecoder.decode("").equals(char_)) {
					return char_;
				}
			}
		}
		return "";
	}

	public static boolean isNotEmptyObject(Object object) {
		return !isEmptyObject(object);
	}

	public static boolean isNotNull(Object object) {
		return !isNull(object);
	}

	public static boolean isNull(Object object) {
		return object == null;
	}

	/**
	 * Math.round rounds half up: 2.5f gives 3 and -2.5f gives -2.
	 */
	public static int roundToInt(float value) {
		return Math.round(value);
	}

	/**
	 * Passes the trimmed pReplace and value to CryptoUtil.decryptDes. A result equal to the
	 * untrimmed pReplace is treated as failure and becomes an empty string, and so does blank
	 * input.
	 */
	public static String decryptTrimmed(String pReplace, String value) {
		if (isEmpty(pReplace)) {
			return "";
		}
		String decrypted = CryptoUtil.decryptDes(pReplace.trim(), value);
		if (!pReplace.equals(decrypted)) {
			return decrypted;
		} else {
			return "";
		}
	}

	/**
	 * Unlike decryptTrimmed, it compares the result against the trimmed input and also rejects a
	 * blank result.
	 */
	public static String decryptTrimmedChecked(String pReplace, String value) {
		if (isEmpty(pReplace)) {
			return "";
		}
		String result = CryptoUtil.decryptBytesToString(pReplace.trim(), value);
		if (isNotBlankText(result) && !result.equals(pReplace.trim())) {
			return result;
		} else {
			return "";
		}
	}

	/**
	 * Some sentinel values count as empty: a Date at epoch 0, Long.MIN_VALUE and
	 * Integer.MIN_VALUE. Other types are empty only when toString gives an empty string. Text uses
	 * TextUtils.isEmpty, so whitespace-only text is not empty here, unlike in isEmpty(String).
	 */
	public static boolean isEmptyObject(Object target) {
		if (target == null) {
			return true;
		} else if (target instanceof CharSequence) {
			return TextUtils.isEmpty((CharSequence) target);
		} else if (target instanceof Date) {
			return ((Date) target).getTime() == 0;
		} else if (target instanceof Long) {
			return ((Long) target) == Long.MIN_VALUE;
		} else if (target instanceof Integer) {
			return ((Integer) target) == Integer.MIN_VALUE;
		} else if (target instanceof Collection) {
			return ((Collection) target).size() == 0;
		} else if (target instanceof Map) {
			return ((Map) target).size() == 0;
		} else if (target instanceof JSONObject) {
			return !(((JSONObject) target).keys().hasNext());
		} else {
			return TextUtils.isEmpty(target.toString());
		}
	}

	/**
	 * Overload choice matters here. A value typed as String goes to the blank-aware
	 * isEmpty(String), while the same text typed as Object comes here, where only length zero is
	 * empty.
	 */
	public static boolean isEmpty(Object object) {
		return isEmptyObject(object);
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	public static boolean isNotEmpty(Object object) {
		return isNotEmptyObject(object);
	}

	public static boolean hasText(String text) {
		return isNotBlankText(text);
	}

	public static boolean isNotEmptyString(String text) {
		return isNotBlankText(text);
	}

	public static boolean isNotEmptyText(String text) {
		return isNotBlankText(text);
	}

	public static boolean isNotBlank(String text) {
		return isNotBlankText(text);
	}

	public static boolean isBlank(String text) {
		return !isNotBlankText(text);
	}

	/** 有值（非空白）时为true */
	public static boolean isValidPattern(String text) {
		return isNotBlankText(text);
	}

	public static boolean isValidValue(String text) {
		return isNotBlankText(text);
	}

	public static boolean isValidUrl(String text) {
		return isNotBlankText(text);
	}

	public static boolean isValid(String text) {
		return isNotBlankText(text);
	}

	public static boolean isValidId(String text) {
		return isNotBlankText(text);
	}

	public static boolean isEmptyList(Collection<?> list) {
		return isEmptyObject(list);
	}

	public static boolean isNotEmptyList(Collection<?> list) {
		return isNotEmptyObject(list);
	}

	public static boolean nonNull(Object object) {
		return isNotNull(object);
	}

	/** decryptTrimmedChecked的逆运算：加密后的串，失败时返回空串 */
	public static String replaceTrimmed(String pReplace, String value) {
		if (isEmpty(pReplace)) {
			return "";
		}
		// Blank input returns an empty string before CryptoUtil.encryptWithKey is called. A result
		// equal to the trimmed input counts as failure.
		String encrypted = CryptoUtil.encryptWithKey(pReplace.trim(), value);
		if (!pReplace.trim().equals(encrypted)) {
			return encrypted;
		} else {
			return "";
		}
	}

	/**
	 * Gives the same result as decryptTrimmedChecked, with the same rules.
	 */
	public static String replaceTrimmedChecked(String pReplace, String value) {
		return decryptTrimmedChecked(pReplace, value);
	}

}
