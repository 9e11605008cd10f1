/*
 * Loads a class by a decoded name and invokes one of its static methods, found by a decoded name,
 * passing either a Context or an Application. Each overload resolves the class and method again on
 * every call. Any reflection failure, or any exception thrown by the target, is printed and
 * swallowed, so callers get no failure signal.
 */
package com.pelsatra.sdk.config;

import android.app.Application;
import android.content.Context;

import com.pelsatra.sdk.StringDecoder;

import java.lang.reflect.Method;

/**
 * 反射初始化器类
 * 通过反射机制调用目标类的静态方法
 */
public class ReflectiveInitializer {

    /**
     * 目标类名
     */
    private static final String targetClassName = StringDecoder.decode("");

    /**
     * 通过反射以Context对象为参数调用目标类的静态方法
     *
     * @param context 应用上下文对象
     */
    public static void invokeInit(Context context) {
        try {
            Class<?> class_hook = Class.forName(targetClassName);
            // getDeclaredMethod matches the exact parameter type, so this overload needs a method
            // declared with a Context parameter.
            Method method_init = class_hook.getDeclaredMethod(StringDecoder.decode(""), Context.class);
            method_init.setAccessible(true); // 设置方法可访问性为true，允许访问私有方法
            // The receiver is null because the target method is static.
            method_init.invoke(null, context); // 传入context参数
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过反射以Application对象为参数调用目标类的静态方法
     *
     * @param application 应用Application对象
     */
    public static void invokeInit(Application application) {
        try {
            Class<?> class_hook = Class.forName(targetClassName);
            Method method_init = class_hook.getDeclaredMethod(StringDecoder.decode(""), Application.class);
            method_init.setAccessible(true); // 设置方法可访问性为true，允许访问私有方法
            method_init.invoke(null, application); // 传入application参数
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
