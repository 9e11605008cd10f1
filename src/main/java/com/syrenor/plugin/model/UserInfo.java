/*
 * Plain mutable holder for a user's ID, token and code strings; each starts null and changes only
 * through its own setter.
 */
package com.syrenor.plugin.model;

public class UserInfo {
    private String UserID, UserToken, UserCode;
    
    public UserInfo() {}

    public String getUserCode() {
        return UserCode;
    }

    public String getUserID() {
        return UserID;
    }

    public String getUserToken() {
        return UserToken;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }
}
