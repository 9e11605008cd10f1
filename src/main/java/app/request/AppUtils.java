package app.request;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.CheckBox;

import app.lib.base.utils.cache.VoucherAdapter;
import app.sdk.main.Strings;
import sdk.base.core.utils.JsonUtil;
import sdk.base.core.utils.SystemInfo;
import app.sdk.main.bootstrap.AppContext;

/**
 * The SDK's helpers for its pages and tasks. Absent from the first commit: written from its callers.
 */
public class AppUtils {

    /**
     * Sends the result code as a local broadcast with the action; the SDK's MessageDisposeReceiver
     * registered for the action hands it to its ResultListener.
     */
    public static void sendBroadcastAction(String action, int code, Context context) {
        sendBroadcastWithBundle(false, action, code, context, null);
    }

    /** As {@link #sendBroadcastAction(String, int, Context)}; sync delivers before returning. */
    public static void sendBroadcastAction(boolean sync, String action, int code, Context context) {
        sendBroadcastWithBundle(sync, action, code, context, null);
    }

    /** The result code and the extras of the bundle, as a local broadcast with the action. */
    public static void sendBroadcastWithBundle(String action, int code, Context context, Bundle extras) {
        sendBroadcastWithBundle(false, action, code, context, extras);
    }

    public static void sendBroadcastWithBundle(boolean sync, String action, int code, Context context, Bundle extras) {
        Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(Strings.decode(""), code);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        if (sync) {
            manager.sendBroadcastSync(intent);
        } else {
            manager.sendBroadcast(intent);
        }
    }

    /** 手机号：1开头的11位数字 */
    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    /** 同isPhoneNumber：两份注册页在同一处分别调用两者，传入的都是手机号 */
    public static boolean isEmailPattern(String text) {
        return isPhoneNumber(text);
    }

    /** 身份证号：17位数字加一位数字或X */
    public static boolean isIdCard(String text) {
        return text != null && text.matches("\\d{17}[\\dXx]");
    }

    /** 账号名：字母和数字 */
    public static boolean isPhonePattern(String text) {
        return text != null && text.matches("[A-Za-z0-9]*");
    }

    /** 密码：字母和数字 */
    public static boolean isNamePattern(String text) {
        return text != null && text.matches("[A-Za-z0-9]*");
    }

    /** Keeps the user's real-name state: whether the name is verified, and the step reached. */
    public static void saveRealNameState(long isRealName, long realNameProcess) {
        VoucherAdapter.getInstance().putLong(Strings.decode(""), isRealName);
        VoucherAdapter.getInstance().putLong(Strings.decode(""), realNameProcess);
    }

    public static void logCounterChange(long isRealName, long realNameProcess) {
        saveRealNameState(isRealName, realNameProcess);
    }

    /** Opens the address in the app that views it (a browser). */
    public static void openUri(String uri, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String toJson(Object object) {
        return JsonUtil.toJson(object);
    }

    public static void logRealNameStatus(long isRealName, long realNameProcess) {
        saveRealNameState(isRealName, realNameProcess);
    }

    public static void logRealName(long isRealName, long realNameProcess) {
        saveRealNameState(isRealName, realNameProcess);
    }

    /** A gap between the check box's button and its text. */
    public static void addCheckBoxPadding(CheckBox checkBox) {
        int gap = SystemInfo.dpToPx(checkBox.getContext(), 4);
        checkBox.setPadding(checkBox.getPaddingLeft() + gap, checkBox.getPaddingTop(),
                checkBox.getPaddingRight(), checkBox.getPaddingBottom());
    }

    /** The view as it is drawn on the screen. */
    public static Bitmap captureViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Has the media store pick up the saved files, so the gallery shows them. */
    public static void scanMediaFiles(String[] paths) {
        MediaScannerConnection.scanFile(AppContext.getContext(), paths, null, null);
    }
}
