package com.zenranor.android.sdk.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.sdk.main.Strings;
import app.base.error.RequestError;
import sdk.base.core.utils.ResourceUtil;
import net.rentarex.Logger;

import me.yokeyword.fragmentation.SupportActivity;

public class BaseActivity extends SupportActivity implements Logger {
    @Override
    public boolean log(int flag, String message, Object... parameters) {
        return false;
    }

    @Override
    public boolean logWithError(int flag, String key, RequestError logParams, Object... logObjects) {
        return false;
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // This runs on every call, so all callers of getResources, framework code included, get
        // the resources after resetFontScale has been applied.
        ResourceUtil.resetFontScale(res);
        return res;
    }

    /**
     * The result is typed to T without a cast at the call site; if T does not match the real view
     * class, a ClassCastException is thrown there.
     */
    public <T extends View> T findView(int resId) {
        return findViewById(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishOnTouchOutside()) {
            setFinishOnTouchOutside(true);
        }
        // The test is equality with O (API 26), so later versions skip both the check and the
        // reset.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
            if (checkStyledAttributes()) {
                resetScreenOrientation();
            }
        }
    }

    public boolean isFinishOnTouchOutside() {
        return false;
    }

    @Override
    public void setContentView(View view) {
        ResourceUtil.resetFontScale(super.getResources());
        super.setContentView(view);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26, a true check means super is never called and the requested orientation is
        // ignored; on every other version the request goes through unchanged.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
            if (checkStyledAttributes()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void setContentView(int layoutResId) {
        ResourceUtil.resetFontScale(super.getResources());
        super.setContentView(layoutResId);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ResourceUtil.resetFontScale(super.getResources());
        super.setContentView(view, params);
    }


    // 通过反射调用 ActivityInfo 的静态方法检查当前主题属性
    private boolean checkStyledAttributes() {
        // Any failure, such as a missing class or member, a bad cast or an invocation error, is
        // printed and reported as false. With false, onCreate skips the reset and
        // setRequestedOrientation behaves normally.
        try {
            final Class<?> styleClass = Class.forName(Strings.decode(""));
            final Field attrsField = styleClass.getField(Strings.decode(""));
            // The field is read with a null receiver, so it must be static and hold an int[] of
            // attribute ids for obtainStyledAttributes.
            final int[] attrs = (int[]) attrsField.get(null);
            final TypedArray typedArray = obtainStyledAttributes(attrs);
            final Method checkMethod = ActivityInfo.class.getMethod(Strings.decode(""), TypedArray.class);
            checkMethod.setAccessible(true);
            // Invoked with a null receiver, so the ActivityInfo method must be static; its boolean
            // is returned unchanged.
            final boolean result = (boolean) checkMethod.invoke(null, typedArray);
            checkMethod.setAccessible(false);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the ActivityInfo stored in a private Activity field and sets its screenOrientation to
     * SCREEN_ORIENTATION_UNSPECIFIED. It returns true on success and false after printing any
     * exception. onCreate ignores the return value.
     */
    private boolean resetScreenOrientation() {
        try {
            // 通过反射将当前 Activity 的屏幕方向设为未指定
            final Field activityInfoField = Activity.class.getDeclaredField(Strings.decode(""));
            activityInfoField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
