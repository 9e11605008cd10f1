/*
 * Keeps the current user's profile as separate keyed values in the VoucherAdapter store, accessed
 * through a singleton created lazily. getUserInfo builds a new UserInfo from nine keys with empty
 * or zero defaults, and saveUserInfo writes all nine keys back. The single-field setters change
 * one key each. clear writes the same defaults that getUserInfo uses, so reading after a clear
 * gives an empty profile.
 */
package app.database.helper;

import com.zenranor.android.sdk.entity.UserInfo;

import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ValueUtil;
import app.sdk.main.Strings;

public class UserInfoStore {

    private static UserInfoStore instance;

    public static final String accountKey = Strings.decode("");
    private static final String phoneKey = Strings.decode("");
    private static final String nickNameKey = Strings.decode("");
    private static final String sexKey = Strings.decode("");
    private static final String goldKey = Strings.decode("");
    private static final String emailKey = Strings.decode("");
    private static final String signKey = Strings.decode("");
    private static final String faceUrlKey = Strings.decode("");
    private static final String qqKey = Strings.decode("");

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static UserInfoStore getInstance() {
        if (ValueUtil.isNull(instance)) {
            instance = new UserInfoStore();
        }
        return instance;
    }

    //--------- getter ---------------

    public UserInfo getUserInfo() {
        // Each call returns a new object, so changing it does not touch the store until
        // saveUserInfo is called.
        UserInfo info = new UserInfo();
        info.setAccount(VoucherAdapter.getInstance().getString(accountKey, ""));
        info.setPhone(VoucherAdapter.getInstance().getString(phoneKey, ""));


        info.setNickName(VoucherAdapter.getInstance().getString(nickNameKey, ""));
        info.setSex(VoucherAdapter.getInstance().getInt(sexKey, 0));
        info.setGoldValue(VoucherAdapter.getInstance().getFloat(goldKey, 0.0F));
        info.setEmail(VoucherAdapter.getInstance().getString(emailKey, ""));
        info.setSign(VoucherAdapter.getInstance().getString(signKey, ""));
        info.setFaceUrl(VoucherAdapter.getInstance().getString(faceUrlKey, ""));
        info.setQQ(VoucherAdapter.getInstance().getString(qqKey, ""));
        return info;
    }


    //--------- setter ---------------


    public void saveUserInfo(UserInfo info) {
        VoucherAdapter.getInstance().putString(accountKey, info.getAccount());
        VoucherAdapter.getInstance().putString(phoneKey, info.getPhone());
        VoucherAdapter.getInstance().putString(nickNameKey, info.getNickName());
        VoucherAdapter.getInstance().putInt(sexKey, info.getSex());
        // The gold value is stored as a float, so later reads give back float precision.
        VoucherAdapter.getInstance().putFloat(goldKey, (float) info.getGoldValue());
        VoucherAdapter.getInstance().putString(emailKey, info.getEmail());
        VoucherAdapter.getInstance().putString(signKey, info.getSign());
        VoucherAdapter.getInstance().putString(faceUrlKey, info.getFaceUrl());
        VoucherAdapter.getInstance().putString(qqKey, info.getQQ());
    }


    /**
     * Changes only the nickname key and leaves the other profile fields as they are.
     */
    public void setNickName(String nickName) {
        VoucherAdapter.getInstance().putString(nickNameKey, nickName);
    }

    public void setPhone(String phone) {
        VoucherAdapter.getInstance().putString(phoneKey, phone);
    }

    public void setFaceUrl(String faceUrl) {
        VoucherAdapter.getInstance().putString(faceUrlKey, faceUrl);
    }

    /**
     * Writes default values instead of removing keys, and they match getUserInfo's defaults: empty
     * strings, sex 0 and gold 0.0.
     */
    public void clear() {
        VoucherAdapter.getInstance().putString(accountKey, "");
        VoucherAdapter.getInstance().putString(phoneKey, "");
        VoucherAdapter.getInstance().putString(nickNameKey, "");
        VoucherAdapter.getInstance().putInt(sexKey, 0);
        VoucherAdapter.getInstance().putFloat(goldKey, 0.0F);
        VoucherAdapter.getInstance().putString(emailKey, "");
        VoucherAdapter.getInstance().putString(signKey, "");
        VoucherAdapter.getInstance().putString(faceUrlKey, "");
        VoucherAdapter.getInstance().putString(qqKey, "");
    }
}
