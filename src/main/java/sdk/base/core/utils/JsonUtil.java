/*
 * Wraps one shared Gson instance for turning JSON text into objects and objects into JSON text.
 * getGson creates the instance lazily with double-checked locking on gsonLock, and every
 * conversion goes through it. Both fromJson overloads print and swallow JsonSyntaxException and
 * return null. toJson lets any failure reach the caller.
 */
package sdk.base.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import com.pelsatra.sdk.StringDecoder;

/**
 * Json解析工具类
 *
 */
public class JsonUtil {

    private static final Object gsonLock = new Object();
    /**
     * Not volatile. It is written once under gsonLock and only read after that.
     */
    private static Gson gson = null;

    /**
     * 安全转换Json至Bean
     * 
     * @param jsonStr
     *            Json串
     * @param tClass
     *            待转换类
     * @return 返回转换后Bean
     */
    public static <T> T fromJson(String jsonStr, Class<T> tClass) {
        try {
            // Only syntax errors are turned into null here. Other runtime exceptions from Gson
            // reach the caller.
            return getGson().fromJson(jsonStr, tClass);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 安全转换Json至Bean
     * 
     * @param jsonStr
     *            Json串
     * @param type
     *            Type
     * @return 返回转换后Bean
     */
    public static <T> T fromJson(String jsonStr, Type type) {
        try {
            // Takes a Type so generic targets such as a parameterized list can be parsed. It
            // follows the same null-on-syntax-error rule as the Class overload.
            return getGson().fromJson(jsonStr, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 转换Json至字符串
     * 
     * @param object
     *            待转换对象
     * @return 返回字符串
     */
    public static String toJson(Object object) {
        return getGson().toJson(object);
    }

    /**
     * Gives the same output as toJson.
     */
    public static String toJsonString(Object object) {
        return toJson(object);
    }

	@Deprecated
	public static final String DEPRECATED_KEY_A = StringDecoder.decode("");
	@Deprecated
	public static final String DEPRECATED_KEY_B = StringDecoder.decode("");
	
	public static Gson getGson() {
		if (gson == null) {
			synchronized (gsonLock) {
				if (gson == null) {
					gson = new Gson();
				}
			}
		}
		return gson;
	}
}
