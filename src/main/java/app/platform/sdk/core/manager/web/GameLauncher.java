/*
 * Starts NutMainActivity as a new task to show one of its pages. The page is chosen by an integer
 * code stored in the intent under a decoded key, and the extras that page reads are stored
 * alongside it. Every launch first writes a boolean through the shared VoucherAdapter:
 * openPageByCode and openPopupPage write true, and every other page writes false. openGameCenter,
 * openLogin, openRealNameRegister and the three-argument openNotice also set
 * SessionConstants.pageOpened after starting the activity. openGameOrder checks its order and
 * throws before anything is written or launched.
 */
package app.platform.sdk.core.manager.web;

import android.content.Context;
import android.content.Intent;

import com.syrenor.android.pay.entity.CreateOrder;
import com.zenranor.android.sdk.constants.SessionConstants;
import com.zenranor.android.sdk.entity.GameOrderInfo;
import com.zenranor.android.sdk.entity.UserRegister;
import com.zenranor.android.sdk.ui.activity.NutMainActivity;

import app.sdk.main.Strings;
import app.sdk.main.storage.SdkStorage;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;

public class GameLauncher {

    /**
     * Used as the tag for SdkStorage.recordEvent in the three-argument openNotice. It is decoded
     * once, when the class loads.
     */
    private static final String logTag = Strings.decode("");

    /**
     * Opens page code 4 and marks a page as opened.
     */
    public static void openGameCenter(Context context) {
        VoucherAdapter.getInstance().putBoolean(Strings.decode(""), false);
        Intent intent = new Intent(context, NutMainActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the application context; without it, startActivity throws there.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Strings.decode(""), 4);
        context.startActivity(intent);
        // This is set only after startActivity returns, so if the launch throws, the flag keeps
        // its old value.
        SessionConstants.pageOpened = true;
    }

    /**
     * Opens page code 13. Unlike openGameCenter, it leaves SessionConstants.pageOpened alone.
     */
    public static void openAccountCenter(Context context) {
        VoucherAdapter.getInstance().putBoolean(Strings.decode(""), false);
        Intent intent = new Intent(context, NutMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Strings.decode(""), 13);
        context.startActivity(intent);
    }

    /**
     * Opens page code 1 and does not touch pageOpened. The one-argument openNotice delegates here.
     */
    public static void openLoginPage(Context context) {
        VoucherAdapter.getInstance().putBoolean(Strings.decode(""), false);
        Intent intent = new Intent(context, NutMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Strings.decode(""), 1);
        context.startActivity(intent);
    }

    /**
     * Opens page code 9 with no extras.
     */
    public static void openSupportPage(Context context) {
        VoucherAdapter.getInstance().putBoolean(Strings.decode(""), false);
        Intent intent = new Intent(context, NutMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Strings.decode(""), 9);
        context.startActivity(intent);
    }

    /**
     * Opens page code 2, which differs from openLoginPage's code 1. It also sets pageOpened.
     */
    public static void openLogin(Context context) {
        VoucherAdapter.getInstance().putBoolean(Strings.decode(""), false);
        Intent intent = new Intent(context, NutMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Strings.decode(""), 2);
        context.startActivity(intent);
        SessionConstants.pageOpened = true;
    }

    /**
     * Opens page code 12 with the order as an extra. CreateOrder must be Serializable or
     * Parcelable for this putExtra call to compile.
     */
    public static void openOrderPayment(Context context, CreateOrder order) {
        VoucherAdapter.getInstance().putBoolean(Strings.decode(""), false);
        Intent intent = new Intent(context, NutMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Strings.decode(""), 12);
        intent.putExtra(Strings.decode(""),  order);
        context.startActivity(intent);
    }

    /**
     * Opens page code 15 and copies five fields of the registration into extras.
     */
    public static void openRealNameRegister(Context context, UserRegister userRegister) {
        VoucherAdapter.getInstance().putBoolean(Strings.decode(""), false);
        Intent intent = new Intent(context, NutMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Strings.decode(""), 15);
        // With a null userRegister, only the page code is sent, so the page must cope with all
        // five extras being absent.
        if (userRegister != null) {
            intent.putExtra(Strings.decode(""), userRegister.getIsRealName());
            intent.putExtra(Strings.decode(""), userRegister.getIDCardNo());
            intent.putExtra(Strings.decode(""), userRegister.getRealName());
            intent.putExtra(Strings.decode(""), userRegister.getBirthDay());
            intent.putExtra(Strings.decode(""), userRegister.getAge());
        }
        context.startActivity(intent);
        SessionConstants.pageOpened = true;
    }

    /**
     * Opens page code 14 with both flags as extras. It first records an event whose message joins
     * decoded labels with the two booleans, for example a label, true, another label, false.
     */
    public static void openNotice(Context context, boolean isFirstLogin, boolean hasSummary) {
        SdkStorage.recordEvent(logTag,
                Strings.decode("") + isFirstLogin + Strings.decode("") + hasSummary);
        VoucherAdapter.getInstance().putBoolean(Strings.decode(""), false);
        Intent intent = new Intent(context, NutMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Strings.decode(""), 14);
        intent.putExtra(Strings.decode(""), isFirstLogin);
        intent.putExtra(Strings.decode(""), hasSummary);
        context.startActivity(intent);
        SessionConstants.pageOpened = true;
    }

    /**
     * Opens page code 5, with variantCode as the sub-page the activity shows. It writes true to
     * the VoucherAdapter flag, where most launchers write false.
     */
    public static void openPageByCode(Context context, int variantCode) {
        VoucherAdapter.getInstance().putBoolean(Strings.decode(""), true);
        Intent intent = new Intent(context, NutMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Strings.decode(""), 5);
        intent.putExtra(Strings.decode(""), variantCode);
        context.startActivity(intent);
    }

    /**
     * Opens page code 6 with the award's name, content and a long value as extras.
     */
    public static void openRewardPage(Context context, String awardName, String awardContent, long awardFold) {
        VoucherAdapter.getInstance().putBoolean(Strings.decode(""), false);
        Intent intent = new Intent(context, NutMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Strings.decode(""), 6);
        intent.putExtra(Strings.decode(""), awardName);
        intent.putExtra(Strings.decode(""), awardContent);
        intent.putExtra(Strings.decode(""), awardFold);
        context.startActivity(intent);
    }

    /**
     * Opens page code 10 and passes cpaWallEnabled through. Like openPageByCode, it writes true to
     * the flag.
     */
    public static void openPopupPage(Context context, boolean cpaWallEnabled) {
        VoucherAdapter.getInstance().putBoolean(Strings.decode(""), true);
        Intent intent = new Intent(context, NutMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Strings.decode(""), 10);
        intent.putExtra(Strings.decode(""), cpaWallEnabled);
        context.startActivity(intent);
    }

    /**
     * Opens page code 11 with the order as an extra, in the same way as openOrderPayment but with
     * a different code.
     */
    public static void openOrderConfirm(Context context, CreateOrder order) {
        VoucherAdapter.getInstance().putBoolean(Strings.decode(""), false);
        Intent intent = new Intent(context, NutMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Strings.decode(""), 11);
        intent.putExtra(Strings.decode(""), order);
        context.startActivity(intent);
    }

    /**
     * Runs six checks in order: null order, price, area code, area name, role code and role name.
     * The first that fails throws a plain Exception, and nothing is written or launched.
     */
    public static void openGameOrder(Context context, GameOrderInfo orderInfo) throws Exception {
        if (ValueUtil.isNull(orderInfo)) {
            throw new Exception(Strings.decode(""));
        }
        // Zero and negative prices are rejected. For example, a total price of 0 throws here, even
        // when all four text fields are filled.
        if (orderInfo.getTotalPrice() <= 0) {
            throw new Exception(Strings.decode(""));
        }
        if (ValueUtil.isEmpty(orderInfo.getAreaCode())) {
            // For the four text fields, the message comes from a string resource looked up by a
            // decoded name, not from a decoded literal as in the first two checks.
            throw new Exception(ResourceUtil.getStringByName(Strings.decode(""), new Object[]{}));
        }
        if (ValueUtil.isEmpty(orderInfo.getAreaName())) {
            throw new Exception(ResourceUtil.getStringByName(Strings.decode(""), new Object[]{}));
        }
        if (ValueUtil.isEmpty(orderInfo.getRoleCode())) {
            throw new Exception(ResourceUtil.getStringByName(Strings.decode(""), new Object[]{}));
        }
        if (ValueUtil.isEmpty(orderInfo.getRoleName())) {
            throw new Exception(ResourceUtil.getStringByName(Strings.decode(""), new Object[]{}));
        }
        // Reached only when all six checks pass. It then opens page code 8 with the whole order as
        // an extra.
        VoucherAdapter.getInstance().putBoolean(Strings.decode(""), false);
        Intent intent = new Intent(context, NutMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Strings.decode(""), 8);
        intent.putExtra(Strings.decode(""), orderInfo);
        context.startActivity(intent);
    }

    /**
     * The notices page (page 1); it goes on with the login when the notices are read.
     */
    public static void openNotice(Context context) {
        // Goes straight to openLoginPage, so unlike the three-argument openNotice it records no
        // event, sets no notice extras and leaves pageOpened unchanged.
        openLoginPage(context);
    }

    /**
     * The home of the menu pages (page 5, the first menu).
     */
    public static void openHomePage(Context context) {
        // Because it goes through openPageByCode, the VoucherAdapter flag is written as true.
        openPageByCode(context, 0);
    }
}
