/* Stand-in for the publishing SDK's model, which can't be had here: only what the adapter uses. */
package com.telnorel.publishsdk.model;

public class YGPayInfo {
    private final String productId;
    private final String productName;
    private final float productPriceValue;
    private final String roleId;
    private final String roleName;
    private final String zoneId;
    private final String zoneName;
    private final float coinRate;

    public YGPayInfo(String productId, String productName, float productPriceValue, String roleId,
            String roleName, String zoneId, String zoneName, float coinRate) {
        this.productId = productId;
        this.productName = productName;
        this.productPriceValue = productPriceValue;
        this.roleId = roleId;
        this.roleName = roleName;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.coinRate = coinRate;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public float getProductPriceValue() {
        return productPriceValue;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public float getCoinRate() {
        return coinRate;
    }
}
