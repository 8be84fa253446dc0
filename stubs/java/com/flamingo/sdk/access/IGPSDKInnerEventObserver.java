/* Stand-in for the platform SDK, which can't be had here: only what the adapter uses. */
package com.flamingo.sdk.access;

public interface IGPSDKInnerEventObserver {
    void onSdkLogout();

    void onSdkSwitchAccount();
}
