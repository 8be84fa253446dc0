/* Stand-in for the publishing SDK's model, which can't be had here: only what the adapter uses. */
package com.telnorel.publishsdk.model;

public class YGPlatformError {
    // The adapter builds 11, 13 and 22 (pay cancel) itself; the factories keep to the same codes.
    private static final int INIT_FAILURE = 1;
    private static final int LOGIN_FAILURE = 11;
    private static final int ACCOUNT_SWITCH_FAILURE = 13;
    private static final int PAY_FAILURE = 21;

    private final int code;
    private final String message;

    public YGPlatformError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static YGPlatformError initFailure(String message) {
        return new YGPlatformError(INIT_FAILURE, message);
    }

    public static YGPlatformError loginFailure() {
        return new YGPlatformError(LOGIN_FAILURE, "login failed");
    }

    public static YGPlatformError accountSwitchFailure() {
        return new YGPlatformError(ACCOUNT_SWITCH_FAILURE, "account switch failed");
    }

    public static YGPlatformError payFailure() {
        return payError("pay failed");
    }

    public static YGPlatformError payError(String message) {
        return new YGPlatformError(PAY_FAILURE, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
