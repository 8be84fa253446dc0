/* Stand-in for the publishing SDK's model, which can't be had here: only what the adapter uses. */
package com.telnorel.publishsdk.model;

public class YGPayOrder {
    private final String orderId;

    public YGPayOrder(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
