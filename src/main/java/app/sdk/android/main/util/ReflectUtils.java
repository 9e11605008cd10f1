package app.sdk.android.main.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * Utility method to get the specified declared field of an instance.
     *
     * @param bundle  The instance to read from.
     * @param fieldName The name of the field to retrieve.
     * @return          The value of the field, or null on failure.
     */
    public static final Object readField(Object bundle, String fieldName) {
        if (bundle != null) {
            try {
                Field field = bundle.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                Object result = field.get(bundle);
                field.setAccessible(false);
                return result;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Utility method to invoke the specified declared no-argument method on an instance.
     *
     * @param bundle  The instance to invoke the method on.
     * @param methodName The name of the method to invoke on the instance.
     * @return          The return value of the method, or null on failure.
     */
    public static Object callNoArgMethod(Object bundle, String methodName) {
        if (bundle != null) {
            try {
                Method method = bundle.getClass().getDeclaredMethod(methodName);
                method.setAccessible(true);
                Object result = method.invoke(bundle);
                method.setAccessible(false);
                return result;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
