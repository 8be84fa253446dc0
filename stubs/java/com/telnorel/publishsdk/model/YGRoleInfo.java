/* Stand-in for the publishing SDK's model, which can't be had here: only what the adapter uses. */
package com.telnorel.publishsdk.model;

public class YGRoleInfo {
    private final String roleId;
    private final String roleName;
    private final int roleLevel;
    private final int roleVipLevel;
    private final String zoneId;
    private final String zoneName;
    private final float balance;
    private final String partyName;
    private final boolean newRole;

    public YGRoleInfo(String roleId, String roleName, int roleLevel, int roleVipLevel, String zoneId,
            String zoneName, float balance, String partyName, boolean newRole) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.roleVipLevel = roleVipLevel;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.balance = balance;
        this.partyName = partyName;
        this.newRole = newRole;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public float getBalance() {
        return balance;
    }

    public String getPartyName() {
        return partyName;
    }

    public boolean isNewRole() {
        return newRole;
    }
}
