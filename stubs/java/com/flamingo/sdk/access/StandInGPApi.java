/*
 * Stand-in for the platform SDK's API, a sign-in and billing service that can't be had here. It
 * answers at once: a stand-in account signs in, and no purchase is ever paid.
 */
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.Random;
import java.util.UUID;

public class StandInGPApi implements IGPApi {

    private static final String TAG = "StandInGPApi";
    private static final int INIT_CONFIG_ERROR = 2;
    // No billing here: every purchase ends unpaid, a code other than 0 and the cancel (4).
    private static final int PAY_UNPAID = 1;
    private static final int EXIT_CONFIRMED = 1;

    private final String accountUid = String.valueOf(100000 + new Random().nextInt(900000));
    private IGPSDKInnerEventObserver innerEventObserver;
    private String loginUin;
    private String loginToken;

    @Override
    public void setLogOpen(boolean open) {
        log("setLogOpen", open);
    }

    @Override
    public void onCreate(Activity activity) {
        log("onCreate", activity);
    }

    @Override
    public void initSdk(Activity activity, String appId, String clientKey, IGPSDKInitObsv observer) {
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = TextUtils.isEmpty(appId) || TextUtils.isEmpty(clientKey)
                ? INIT_CONFIG_ERROR : 0;
        observer.onInitFinish(result);
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        innerEventObserver = observer;
    }

    @Override
    public void login(Activity activity, IGPUserObsv observer) {
        loginUin = accountUid;
        loginToken = UUID.randomUUID().toString();
        observer.onFinish(new GPUserResult());
    }

    @Override
    public String getLoginUin() {
        return loginUin;
    }

    @Override
    public String getLoginToken() {
        return loginToken;
    }

    @Override
    public void logout() {
        loginUin = null;
        loginToken = null;
        if (innerEventObserver != null) {
            innerEventObserver.onSdkLogout();
        }
    }

    @Override
    public void buy(GPSDKGamePayment payment, IGPPayObsv observer) {
        GPPayResult result = new GPPayResult();
        result.mErrCode = PAY_UNPAID;
        observer.onPayFinish(result);
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv observer) {
        log("uploadPlayerInfo", playerInfo.mType);
        observer.onUploadFinish(new GPUploadPlayerInfoResult());
    }

    @Override
    public void exit(IGPExitObsv observer) {
        GPExitResult result = new GPExitResult();
        result.mResultCode = EXIT_CONFIRMED;
        observer.onExitFinish(result);
    }

    @Override
    public void onStart(Activity activity) {
        log("onStart", activity);
    }

    @Override
    public void onResume(Activity activity) {
        log("onResume", activity);
    }

    @Override
    public void onPause(Activity activity) {
        log("onPause", activity);
    }

    @Override
    public void onStop(Activity activity) {
        log("onStop", activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        log("onDestroy", activity);
    }

    @Override
    public void onRestart(Activity activity) {
        log("onRestart", activity);
    }

    @Override
    public void onNewIntent(Activity activity) {
        log("onNewIntent", activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode, activity);
    }

    private static void log(String call, Object given) {
        Log.d(TAG, call + ": " + given);
    }
}
