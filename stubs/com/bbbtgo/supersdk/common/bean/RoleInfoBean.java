/*
 * Stand-in for the channel SDK com.bbbtgo.supersdk, which no registry serves: a sign-in and
 * billing service, not rebuilt here. Only the members that Chudian calls.
 */
package com.bbbtgo.supersdk.common.bean;

public class RoleInfoBean {

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String rolePower;
    private String serverName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
