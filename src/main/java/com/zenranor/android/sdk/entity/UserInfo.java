/*
 * Holds the signed-in user's profile as a mutable bean. LoginTask stores it locally once the
 * profile request returns, and the accessors only read and assign. The setters take lower-case
 * parameters and assign the capitalized fields through this.
 */
package com.zenranor.android.sdk.entity;

/**
 * 用户资料
 */
public class UserInfo {

    private String Account;

    private String Phone;

    private String NickName;

    /**
     * Held as an int; this class attaches no meaning or range to its values.
     */
    private int Sex;

    // 金币
    private double GoldValue;

    private String Email;

    // 签名
    private String Sign;

    // 头像
    private String FaceUrl;

    private String QQ;

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        this.Account = account;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        this.NickName = nickName;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        this.Sex = sex;
    }

    public double getGoldValue() {
        return GoldValue;
    }

    public void setGoldValue(double goldValue) {
        this.GoldValue = goldValue;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        this.Sign = sign;
    }

    public String getFaceUrl() {
        return FaceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.FaceUrl = faceUrl;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String qq) {
        this.QQ = qq;
    }
}
