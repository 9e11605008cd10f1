/*
 * Holds the result of a login or registration: user and account identifiers, tokens and codes for
 * later requests and auto login, the registration count and the real-name verification fields. It
 * implements Serializable, so it can travel in a Bundle or Intent extra. Every field is a String
 * or a primitive, and any field added later needs a serializable type too. LoginTask keeps the one
 * received at auto login, so the user identifier is at hand when a single game account is entered.
 */
package com.zenranor.android.sdk.entity;

import java.io.Serializable;

/**
 * 登录/注册结果
 */
public class UserRegister implements Serializable {

    // 用户唯一标识
    private String UserID;

    // 账号唯一标识
    private String AccountID;

    private String UserToken;

    private String UserCode;

    // 自动登录凭证
    private String AutoCode;

    private String AccountCode;

    // 注册次数
    private int RegisterCount;

    // 是否实名
    private long IsRealName;

    // 实名流程
    private int RealNameProcess;

    private String RealName;

    private String IDCardNo;

    private String BirthDay;

    /**
     * Kept as text like BirthDay, so callers parse it themselves.
     */
    private String Age;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        this.UserID = userID;
    }

    public String getAccountID() {
        return AccountID;
    }

    public void setAccountID(String accountID) {
        this.AccountID = accountID;
    }

    public String getUserToken() {
        return UserToken;
    }

    public void setUserToken(String userToken) {
        this.UserToken = userToken;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        this.UserCode = userCode;
    }

    public String getAutoCode() {
        return AutoCode;
    }

    public void setAutoCode(String autoCode) {
        this.AutoCode = autoCode;
    }

    public String getAccountCode() {
        return AccountCode;
    }

    public void setAccountCode(String accountCode) {
        this.AccountCode = accountCode;
    }

    public int getRegisterCount() {
        return RegisterCount;
    }

    public void setRegisterCount(int registerCount) {
        this.RegisterCount = registerCount;
    }

    public long getIsRealName() {
        return IsRealName;
    }

    public void setIsRealName(long isRealName) {
        this.IsRealName = isRealName;
    }

    public int getRealNameProcess() {
        return RealNameProcess;
    }

    public void setRealNameProcess(int realNameProcess) {
        this.RealNameProcess = realNameProcess;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        this.RealName = realName;
    }

    public String getIDCardNo() {
        return IDCardNo;
    }

    public void setIDCardNo(String iDCardNo) {
        this.IDCardNo = iDCardNo;
    }

    public String getBirthDay() {
        return BirthDay;
    }

    public void setBirthDay(String birthDay) {
        this.BirthDay = birthDay;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        this.Age = age;
    }
}
