/*
 * Stand-in for the publishing SDK's channel adapter base, which can't be had here: the members that
 * the adapter calls or overrides, and the host's side that starts each job.
 */
package com.telnorel.publishsdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.telnorel.publishsdk.model.YGAntiAddictionStatus;
import com.telnorel.publishsdk.model.YGPayInfo;
import com.telnorel.publishsdk.model.YGPayOrder;
import com.telnorel.publishsdk.model.YGPlatformError;
import com.telnorel.publishsdk.model.YGRoleAction;
import com.telnorel.publishsdk.model.YGRoleInfo;

import java.util.Map;

public abstract class YGChannelAdapterBase {

    private static final String TAG = "YGChannelAdapterBase";

    /**
     * The host's ear: each result the adapter reports, by name and the value it carries.
     */
    public interface Listener {
        void onResult(String name, Object value);
    }

    private Activity activity;
    private Map<String, Object> platformSDKParams;
    private Listener listener;
    private YGPayInfo payInfo;
    private boolean sdkInitialized;

    public abstract String getPlatformKey();

    public abstract String getPlatformSDKVersion();

    protected abstract void initSDK();

    protected abstract void doPayByOrder(YGPayOrder order);

    protected abstract void doUpdateRoleInfo(YGRoleInfo roleInfo, YGRoleAction roleAction);

    protected abstract void doPlatformAntiAddiction();

    public abstract void doExit();

    public void init(Activity activity, Map<String, Object> params, Listener listener) {
        this.activity = activity;
        this.platformSDKParams = params;
        this.listener = listener;
        initSDK();
    }

    public void pay(YGPayInfo payInfo, YGPayOrder order) {
        this.payInfo = payInfo;
        doPayByOrder(order);
    }

    public void updateRoleInfo(YGRoleInfo roleInfo, YGRoleAction roleAction) {
        doUpdateRoleInfo(roleInfo, roleAction);
    }

    public void queryAntiAddiction() {
        doPlatformAntiAddiction();
    }

    public void doLogin() {
    }

    public void doAccountSwitch() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected Activity getActivity() {
        return activity;
    }

    protected Map<String, Object> getPlatformSDKParams() {
        return platformSDKParams;
    }

    protected YGPayInfo getPayInfo() {
        return payInfo;
    }

    protected boolean isSDKInitialized() {
        return sdkInitialized;
    }

    protected void doInitSDKSuccess() {
        sdkInitialized = true;
        report("initSuccess", null);
    }

    protected void doInitSDKFailure(YGPlatformError error) {
        report("initFailure", error);
    }

    protected void doLoginVerify(Map<String, String> params) {
        report("loginVerify", params);
    }

    protected void doLoginFailure(YGPlatformError error) {
        report("loginFailure", error);
    }

    protected void doAccountSwitchLogoutSuccess() {
        report("accountSwitchLogoutSuccess", null);
    }

    protected void doAccountSwitchFailure(YGPlatformError error) {
        report("accountSwitchFailure", error);
    }

    protected void doPaySuccess() {
        report("paySuccess", null);
    }

    protected void doPayFailure(YGPlatformError error) {
        report("payFailure", error);
    }

    protected void doAntiAddictionQuerySuccess(YGAntiAddictionStatus status) {
        report("antiAddictionQuerySuccess", status);
    }

    protected void doGameExit() {
        report("gameExit", null);
    }

    protected void doPlatformExit() {
        report("platformExit", null);
    }

    private void report(String name, Object value) {
        Log.i(TAG, name + ": " + value);
        if (listener != null) {
            listener.onResult(name, value);
        }
    }
}
