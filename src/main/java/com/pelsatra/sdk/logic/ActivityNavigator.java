/*
 * Starts SquirrelMainActivity in a mode picked by an integer extra: 105 from openMainScreen, 101
 * from startPayment, 103 from openAccountScreen. openPermissionScreen starts PermissionActivity
 * instead. Every start sets FLAG_ACTIVITY_NEW_TASK so a non-Activity context can launch it. The
 * main-activity paths first write a boolean to VoucherAdapter: false for main and payment, true
 * for account. Methods taking an Activity use ApolloApplication's context when it is null.
 */
package com.pelsatra.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syrenor.android.utils.app.ApolloApplication;
import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.entity.GameOrderInfo;
import com.pelsatra.sdk.ui.activity.PermissionActivity;
import com.pelsatra.sdk.ui.activity.SquirrelMainActivity;

import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ValueUtil;

public class ActivityNavigator {

    public static void openMainScreen(Activity activity) {
        // The flag is written before the null check, so it is set on both launch paths.
        VoucherAdapter.getInstance().putBoolean(StringDecoder.decode(""), false);
        if (activity != null) {
            Intent intent = new Intent(activity, SquirrelMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(StringDecoder.decode(""), 105);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(ApolloApplication.getAppContext(), SquirrelMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(StringDecoder.decode(""), 105);
            ApolloApplication.getAppContext().startActivity(intent);
        }
    }

    /**
     * 启动支付界面
     *
     * @param context       上下文对象
     * @param gameOrderInfo 游戏订单信息
     */
    public static void startPayment(Context context, GameOrderInfo gameOrderInfo) {
        // Payment opens only for a non-null order with a non-empty order number and a positive
        // total price. Each failed check logs and returns before the flag is written, so a total
        // price of 0 stops here.
        if (ValueUtil.isNull(gameOrderInfo)) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        if (ValueUtil.isEmpty(gameOrderInfo.getGameOrderNo())) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        if (gameOrderInfo.getTotalPrice() <= 0) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        VoucherAdapter.getInstance().putBoolean(StringDecoder.decode(""), false);
        // 创建启动主界面的intent，传入订单信息并启动Activity
        Intent intent = new Intent(context, SquirrelMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode(""), 101);
        // Passing the order object as an extra compiles only because GameOrderInfo is Parcelable
        // or Serializable. The receiving activity reads it back from the intent.
        intent.putExtra(StringDecoder.decode(""), gameOrderInfo);
        context.startActivity(intent);
    }

    /**
     * 启动账号管理屏幕
     *
     * @param context 上下文对象，用于启动新的Activity
     */
    public static void openAccountScreen(Context context) {
        VoucherAdapter.getInstance().putBoolean(StringDecoder.decode(""), true);
        // 创建启动主界面的intent
        Intent intent = new Intent(context, SquirrelMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode(""), 103);
        context.startActivity(intent);
    }

    /**
     * 启动权限页面
     *
     * @param context 上下文对象
     * @return true表示启动成功，false表示启动失败
     */
    public static boolean openPermissionScreen(Activity context) {
        // Any exception from building or starting the intent is printed and turned into false.
        // True only means startActivity returned without throwing.
        try {
            if (context != null) {
                Intent intent = new Intent(context, PermissionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(ApolloApplication.getAppContext(), PermissionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ApolloApplication.getAppContext().startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
