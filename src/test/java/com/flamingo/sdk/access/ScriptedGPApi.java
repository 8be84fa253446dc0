/*
 * Gives the tests control over the platform API that the adapter under test receives. install puts
 * one instance in GPApiFactory's static slot, so every later factory lookup gets it until the next
 * install. For init, login, pay and exit, a negative code defers to StandInGPApi, while any other
 * code is handed to the observer synchronously inside the call. Other overrides record what the
 * adapter passed in, so tests can check it afterwards.
 */
package com.flamingo.sdk.access;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The tests' own platform API: the stand-in's answers unless a test picks a code (-1 keeps the
 * stand-in's), and a record of what the adapter handed it.
 */
public class ScriptedGPApi extends StandInGPApi {

    /**
     * The checks are "< 0", so any negative value defers. 0 and up passes through unchanged, so
     * initCode 0 succeeds even with an empty appId.
     */
    public int initCode = -1;
    public int loginCode = -1;
    public int payCode = -1;
    public int exitCode = -1;
    /**
     * When set, logout throws before the superclass clears the session or notifies the observer.
     */
    public RuntimeException logoutError;

    /**
     * Only onCreate and login append here, which lets tests compare exact lists such as [onCreate,
     * login].
     */
    public final List<String> calls = new ArrayList<String>();
    /**
     * The list is never cleared, so it spans every adapter made after install.
     */
    public final List<GPSDKPlayerInfo> uploads = new ArrayList<GPSDKPlayerInfo>();
    /**
     * Holds only the last payment. It is overwritten on every buy, before the branch.
     */
    public GPSDKGamePayment payment;
    /**
     * Captured so a test can raise onSdkLogout or onSdkSwitchAccount as the platform would.
     */
    public IGPSDKInnerEventObserver events;
    public Activity resumed;

    public static ScriptedGPApi install() {
        ScriptedGPApi api = new ScriptedGPApi();
        GPApiFactory.apiForTests = api;
        return api;
    }

    @Override
    public void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    @Override
    public void initSdk(Activity activity, String appId, String clientKey, IGPSDKInitObsv observer) {
        if (initCode < 0) {
            super.initSdk(activity, appId, clientKey, observer);
            return;
        }
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = initCode;
        observer.onInitFinish(result);
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        events = observer;
        super.setSDKInnerEventObserver(observer);
    }

    @Override
    public void login(Activity activity, IGPUserObsv observer) {
        // Recorded before the branch, so a scripted failure still counts as a call.
        calls.add("login");
        if (loginCode < 0) {
            super.login(activity, observer);
            return;
        }
        // Only mErrCode is set, so getLoginUin and getLoginToken keep what the last superclass
        // login left, or null.
        GPUserResult result = new GPUserResult();
        result.mErrCode = loginCode;
        observer.onFinish(result);
    }

    @Override
    public void logout() {
        if (logoutError != null) {
            throw logoutError;
        }
        super.logout();
    }

    @Override
    public void buy(GPSDKGamePayment payment, IGPPayObsv observer) {
        this.payment = payment;
        if (payCode < 0) {
            super.buy(payment, observer);
            return;
        }
        GPPayResult result = new GPPayResult();
        result.mErrCode = payCode;
        observer.onPayFinish(result);
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv observer) {
        uploads.add(playerInfo);
        super.uploadPlayerInfo(playerInfo, observer);
    }

    @Override
    public void exit(IGPExitObsv observer) {
        if (exitCode < 0) {
            super.exit(observer);
            return;
        }
        GPExitResult result = new GPExitResult();
        result.mResultCode = exitCode;
        observer.onExitFinish(result);
    }

    @Override
    public void onResume(Activity activity) {
        // The superclass is not called, so nothing is logged.
        resumed = activity;
    }
}
