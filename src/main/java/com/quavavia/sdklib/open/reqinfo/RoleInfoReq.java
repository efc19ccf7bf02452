/*
 * Role data the game reports: id, name, zone, level, VIP level and balance, each with a getter and
 * setter. Int fields default to 0 and strings to null when the game leaves them unset.
 */
package com.quavavia.sdklib.open.reqinfo;

/**
 * 游戏角色数据
 */
public class RoleInfoReq {
    private String roleId;
    /**
     * Levels and balance are plain ints with no range check here, so any value, negative included,
     * passes through as given.
     */
    private int roleLevel;
    private int roleVipLevel;
    private String roleName;
    private String zone;
    private int balance;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(int roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
