package app.database.helper;

import com.zenranor.android.sdk.entity.UserInfo;

import app.lib.core.util.CacheManager;
import app.lib.core.util.CommonUtil;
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

    public static UserInfoStore getInstance() {
        if (CommonUtil.isNull(instance)) {
            instance = new UserInfoStore();
        }
        return instance;
    }

    //--------- getter ---------------

    public UserInfo getUserInfo() {
        UserInfo info = new UserInfo();
        info.setAccount(CacheManager.getInstance().getString(accountKey, ""));
        info.setPhone(CacheManager.getInstance().getString(phoneKey, ""));


        info.setNickName(CacheManager.getInstance().getString(nickNameKey, ""));
        info.setSex(CacheManager.getInstance().getInt(sexKey, 0));
        info.setGoldValue(CacheManager.getInstance().getFloat(goldKey, 0.0F));
        info.setEmail(CacheManager.getInstance().getString(emailKey, ""));
        info.setSign(CacheManager.getInstance().getString(signKey, ""));
        info.setFaceUrl(CacheManager.getInstance().getString(faceUrlKey, ""));
        info.setQQ(CacheManager.getInstance().getString(qqKey, ""));
        return info;
    }


    //--------- setter ---------------


    public void saveUserInfo(UserInfo info) {
        CacheManager.getInstance().putString(accountKey, info.getAccount());
        CacheManager.getInstance().putString(phoneKey, info.getPhone());
        CacheManager.getInstance().putString(nickNameKey, info.getNickName());
        CacheManager.getInstance().putInt(sexKey, info.getSex());
        CacheManager.getInstance().putFloat(goldKey, (float) info.getGoldValue());
        CacheManager.getInstance().putString(emailKey, info.getEmail());
        CacheManager.getInstance().putString(signKey, info.getSign());
        CacheManager.getInstance().putString(faceUrlKey, info.getFaceUrl());
        CacheManager.getInstance().putString(qqKey, info.getQQ());
    }


    public void setNickName(String nickName) {
        CacheManager.getInstance().putString(nickNameKey, nickName);
    }

    public void setPhone(String phone) {
        CacheManager.getInstance().putString(phoneKey, phone);
    }

    public void setFaceUrl(String faceUrl) {
        CacheManager.getInstance().putString(faceUrlKey, faceUrl);
    }

    public void clear() {
        CacheManager.getInstance().putString(accountKey, "");
        CacheManager.getInstance().putString(phoneKey, "");
        CacheManager.getInstance().putString(nickNameKey, "");
        CacheManager.getInstance().putInt(sexKey, 0);
        CacheManager.getInstance().putFloat(goldKey, 0.0F);
        CacheManager.getInstance().putString(emailKey, "");
        CacheManager.getInstance().putString(signKey, "");
        CacheManager.getInstance().putString(faceUrlKey, "");
        CacheManager.getInstance().putString(qqKey, "");
    }
}
