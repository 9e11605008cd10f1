/*
 * Holds one row of the locally stored user list as a mutable bean, grouping login credentials,
 * account pointers and timing values. It has no logic: every setter stores its argument unchecked.
 * Rules such as leaving the password empty when it is not remembered, or which unit the validity
 * and update time use, lie with the code that reads and writes rows.
 */
package com.zenranor.android.sdk.entity;

/**
 * 本地保存的用户（用户库的一行）
 */
public class SdcardUser {

    // 用户唯一标识
    private String userId;

    // 账号
    private String user;

    // 密码（未记住时为空）
    private String passwd;

    // 自动登录
    private boolean autoLogin;

    // 更新时间
    private long updatetime;

    // 公司标识
    private String companyId;

    // 当前账号
    private String curAccountId;

    // 下一个账号
    private String nextAccountId;

    // 有效期
    private long validity;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    /**
     * Only a stored flag; whether auto login actually runs is decided by the code that reads this
     * row.
     */
    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCurAccountId() {
        return curAccountId;
    }

    public void setCurAccountId(String curAccountId) {
        this.curAccountId = curAccountId;
    }

    public String getNextAccountId() {
        return nextAccountId;
    }

    public void setNextAccountId(String nextAccountId) {
        this.nextAccountId = nextAccountId;
    }

    /**
     * A bare long; this class gives it no unit, so compare it only with values written by the same
     * code.
     */
    public long getValidity() {
        return validity;
    }

    public void setValidity(long validity) {
        this.validity = validity;
    }
}
