/*
 * Holds the role data the game reports through HY_GameProxy.setRoleData, which reads only typeId,
 * roleId and zoneId.
 */
package com.hy.gametools.manager;

/** Role data the game reports; typeId 0 enter game, 1 create role, 2 and 3 level up. */
public class HY_GameRoleInfo {
    /**
     * setRoleData reports a Baidu role creation only for 1, and only while a user is logged in.
     */
    private int typeId;
    /**
     * Copied with zoneId into the HYGame_RoleInfo statics on each setRoleData.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String zoneId;
    private String zoneName;
    /**
     * An int, unlike the level, VIP and time fields, which are kept as text.
     */
    private int balance;
    private String vip;
    private String partyName;
    /**
     * Kept as the game's text; nothing here parses it.
     */
    private String createTime;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
