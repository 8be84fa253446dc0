/*
 * Connects the publishing SDK's channel base class to the IGPApi SDK. It reads the channel
 * parameters, obtains and initializes an IGPApi instance, and sends login, payment, role
 * reporting, account switching and exit through it. Each SDK callback is turned into the base
 * class's matching success or failure hook. The shared gpApi field stays null until the factory
 * callback supplies an instance, so each entry point checks it and either reports failure or does
 * nothing. The SDK is initialized either during initSDK or, in later-init mode, on the first
 * login, where a successful init goes straight on to show the login screen.
 */
package com.telnorel.channeladapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.telnorel.publishsdk.channel.YGChannelAdapterBase;
import com.telnorel.publishsdk.model.YGAntiAddictionStatus;
import com.telnorel.publishsdk.model.YGPayInfo;
import com.telnorel.publishsdk.model.YGPayOrder;
import com.telnorel.publishsdk.model.YGPlatformError;
import com.telnorel.publishsdk.model.YGRoleAction;
import com.telnorel.publishsdk.model.YGRoleInfo;

import java.util.HashMap;
import java.util.Map;

public final class YGChannelAdapter extends YGChannelAdapterBase {

    private static final String TAG = "GuoPanSDK";
    private static final String PLATFORM_KEY = "guopan";
    private static final String PLATFORM_SDK_VERSION = "5.2.0";
    /**
     * Used both to delay closing the activity after the restart dialog and to delay login
     * verification after a successful SDK login.
     */
    private static final long RESTART_DELAY_MILLIS = 1000L;
    /**
     * Compared against the string values of the is_switch_account and is_later_init parameters, so
     * only the exact text "1" turns either mode on.
     */
    private static final String SWITCH_ACCOUNT_LOGIN_ENABLED = "1";
    private static final String LATER_INIT_ENABLED = "1";

    /**
     * Bound to the main looper, so the delayed runnables posted here always run on the UI thread,
     * whatever thread posts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned only inside the factory callback in initGuoPanSdk and never cleared, so null means
     * the SDK has not been created yet.
     */
    private IGPApi gpApi;

    /**
     * Any value other than "1" makes SDK logout and switch events restart the game instead of
     * logging in again.
     */
    private String switchAccountMode = SWITCH_ACCOUNT_LOGIN_ENABLED;
    /**
     * Defaults to "0", so without the parameter the SDK is initialized right away in initSDK.
     */
    private String laterInitMode = "0";

    @Override
    public String getPlatformKey() {
        return PLATFORM_KEY;
    }

    @Override
    public String getPlatformSDKVersion() {
        return PLATFORM_SDK_VERSION;
    }

    @Override
    protected void initSDK() {
        // stringParam falls back to the default when the map is null, the key is missing or the
        // value's text is empty.
        Map<String, Object> params = getPlatformSDKParams();
        switchAccountMode = stringParam(params, "is_switch_account", SWITCH_ACCOUNT_LOGIN_ENABLED);
        laterInitMode = stringParam(params, "is_later_init", "0");

        // In later-init mode, init success is reported to the base without touching the SDK, and
        // the real SDK init is deferred to the first doLogin.
        if (LATER_INIT_ENABLED.equals(laterInitMode)) {
            doInitSDKSuccess();
            return;
        }

        initGuoPanSdk(false);
    }

    @Override
    public void doLogin() {
        super.doLogin();
        // Nothing is shown until the base class reports that init has been signalled.
        if (!isSDKInitialized()) {
            return;
        }

        // The first login in later-init mode creates the SDK with loginAfterInit true, so any init
        // failure is reported as a login failure. Once gpApi is set, later calls go straight to
        // showGuoPanLogin.
        if (LATER_INIT_ENABLED.equals(laterInitMode) && gpApi == null) {
            initGuoPanSdk(true);
            return;
        }

        showGuoPanLogin();
    }

    @Override
    public void doAccountSwitch() {
        super.doAccountSwitch();

        if (gpApi == null) {
            doAccountSwitchFailure(YGPlatformError.accountSwitchFailure());
            return;
        }

        final Activity activity = getActivity();
        if (activity == null) {
            doAccountSwitchFailure(YGPlatformError.accountSwitchFailure());
            return;
        }

        // Only logout is requested here, and success is not reported in this method. The switch
        // continues through the inner-event observer registered in initGuoPanSdk, which calls
        // handleSwitchAccount.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    gpApi.logout();
                } catch (RuntimeException ex) {
                    // Uses error code 13 with the exception's message, or the fixed fallback text
                    // when that message is null or empty.
                    doAccountSwitchFailure(new YGPlatformError(
                            13,
                            nonEmpty(ex.getMessage(), "果盘账号切换异常")));
                }
            }
        });
    }

    @Override
    protected void doPayByOrder(final YGPayOrder order) {
        final YGPayInfo payInfo = getPayInfo();
        // Payment needs the SDK, the cached pay info and an order. If any of them is missing, the
        // generic pay failure is reported before any UI work.
        if (gpApi == null || payInfo == null || order == null) {
            doPayFailure(YGPlatformError.payFailure());
            return;
        }

        final Activity activity = getActivity();
        if (activity == null) {
            doPayFailure(YGPlatformError.payFailure());
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GPSDKGamePayment payment = new GPSDKGamePayment();
                    payment.mItemName = safeString(payInfo.getProductName());
                    payment.mPaymentDes = safeString(payInfo.getProductName());
                    payment.mItemPrice = payInfo.getProductPriceValue();
                    // The count is fixed at 1, so mItemPrice carries the whole order price. The
                    // order id fills both the serial number and the reserved field.
                    payment.mItemCount = 1;
                    payment.mCurrentActivity = activity;
                    payment.mSerialNumber = safeString(order.getOrderId());
                    payment.mItemId = safeString(payInfo.getProductId());
                    payment.mReserved = safeString(order.getOrderId());
                    payment.mPlayerId = safeString(payInfo.getRoleId());
                    payment.mPlayerNickName = safeString(payInfo.getRoleName());
                    payment.mServerId = safeString(payInfo.getZoneId());
                    payment.mServerName = safeString(payInfo.getZoneName());
                    payment.mRate = payInfo.getCoinRate();

                    // The outcome comes back asynchronously through handlePayResult. Only
                    // exceptions thrown while building or submitting the payment are caught here.
                    gpApi.buy(payment, new IGPPayObsv() {
                        @Override
                        public void onPayFinish(GPPayResult result) {
                            handlePayResult(result);
                        }
                    });
                } catch (RuntimeException ex) {
                    doPayFailure(YGPlatformError.payError(
                            nonEmpty(ex.getMessage(), "果盘支付异常")));
                }
            }
        });
    }

    @Override
    protected void doUpdateRoleInfo(YGRoleInfo roleInfo, YGRoleAction roleAction) {
        if (roleInfo == null) {
            return;
        }

        // Player info types: 102 on role creation, 101 on level-up, 100 otherwise.
        if (roleAction == YGRoleAction.CREATE_ROLE || roleInfo.isNewRole()) {
            // A new role is uploaded twice, first as type 102 and then as type 100. Each upload is
            // posted separately to the UI thread in that order.
            uploadRoleInfo(roleInfo, 102);
            uploadRoleInfo(roleInfo, 100);
            return;
        }

        if (roleAction == YGRoleAction.LEVEL_UPGRADE) {
            uploadRoleInfo(roleInfo, 101);
            return;
        }

        uploadRoleInfo(roleInfo, 100);
    }

    @Override
    protected void doPlatformAntiAddiction() {
        // Always reports an adult status without querying the SDK.
        doAntiAddictionQuerySuccess(YGAntiAddictionStatus.ADULT);
    }

    @Override
    public void doExit() {
        // Captured in a local variable so that the exit callback works with the same instance that
        // was checked for null.
        final IGPApi api = gpApi;
        if (api == null) {
            doGameExit();
            return;
        }

        try {
            api.exit(new IGPExitObsv() {
                @Override
                public void onExitFinish(GPExitResult result) {
                    handleExitResult(api, result);
                }
            });
        } catch (RuntimeException ex) {
            // If the SDK exit call throws, the game exits directly so the player is not left
            // without a way out.
            Log.e(TAG, "GuoPan exit failed", ex);
            doGameExit();
        }
    }

    @Override
    public void onStart() {
        Activity activity = getActivity();
        // Lifecycle events are forwarded to the SDK only when both the SDK and an activity exist.
        // Events before init are dropped, and the SDK is always called before the base class. The
        // same pattern repeats in the methods below.
        if (gpApi != null && activity != null) {
            gpApi.onStart(activity);
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        Activity activity = getActivity();
        if (gpApi != null && activity != null) {
            gpApi.onResume(activity);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        Activity activity = getActivity();
        if (gpApi != null && activity != null) {
            gpApi.onPause(activity);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        Activity activity = getActivity();
        if (gpApi != null && activity != null) {
            gpApi.onStop(activity);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        if (gpApi != null && activity != null) {
            gpApi.onDestroy(activity);
        }
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        Activity activity = getActivity();
        if (gpApi != null && activity != null) {
            gpApi.onRestart(activity);
        }
        super.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Activity activity = getActivity();
        if (gpApi != null && activity != null) {
            // The SDK receives the current activity rather than the new intent.
            gpApi.onNewIntent(activity);
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        if (gpApi != null && activity != null) {
            gpApi.onActivityResult(activity, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * loginAfterInit decides two things: whether failures go to the login or the init hook, and
     * whether a successful init opens the login screen or reports init success.
     */
    private void initGuoPanSdk(final boolean loginAfterInit) {
        final Activity activity = getActivity();
        if (activity == null) {
            if (loginAfterInit) {
                doLoginFailure(YGPlatformError.loginFailure());
            } else {
                doInitSDKFailure(YGPlatformError.initFailure("果盘初始化失败：Activity为空"));
            }
            return;
        }

        // gpApi is assigned only inside this callback. It then goes through setLogOpen, onCreate
        // and initSdk, in that order, before the event observer is registered. app_id and
        // client_key become empty strings when missing.
        GPApiFactory.getGPApiForMarshmellow(activity, new Callback() {
            @Override
            public void onCallBack(IGPApi api) {
                if (api == null) {
                    failInitOrLogin(loginAfterInit, "果盘初始化失败：IGPApi为空");
                    return;
                }

                gpApi = api;
                gpApi.setLogOpen(false);
                gpApi.onCreate(activity);
                gpApi.initSdk(activity,
                        stringParam(getPlatformSDKParams(), "app_id"),
                        stringParam(getPlatformSDKParams(), "client_key"),
                        new IGPSDKInitObsv() {
                            @Override
                            public void onInitFinish(GPSDKInitResult result) {
                                handleInitResult(result, loginAfterInit);
                            }
                        });

                // Logout and switch events are both handled by handleSwitchAccount.
                gpApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                    @Override
                    public void onSdkLogout() {
                        handleSwitchAccount();
                    }

                    @Override
                    public void onSdkSwitchAccount() {
                        handleSwitchAccount();
                    }
                });
            }
        });
    }

    private void handleInitResult(GPSDKInitResult result, boolean loginAfterInit) {
        // A null result is treated as code 2. Since 2 is not 0, 3 or 1, it falls through to the
        // last, generic configuration message.
        int errCode = result == null ? 2 : result.mInitErrCode;
        if (errCode == 0) {
            if (loginAfterInit) {
                showGuoPanLogin();
            } else {
                doInitSDKSuccess();
            }
            return;
        }

        // Codes 3 and 1 each get their own message. Any other nonzero code gets the final one.
        if (errCode == 3) {
            failInitOrLogin(loginAfterInit, "果盘游戏需要更新");
            return;
        }

        if (errCode == 1) {
            failInitOrLogin(loginAfterInit, "果盘初始化网络错误");
            return;
        }

        failInitOrLogin(loginAfterInit, "果盘初始化配置错误");
    }

    private void showGuoPanLogin() {
        if (gpApi == null) {
            doLoginFailure(YGPlatformError.loginFailure());
            return;
        }

        final Activity activity = getActivity();
        if (activity == null) {
            doLoginFailure(YGPlatformError.loginFailure());
            return;
        }

        // Login opens after a fixed 2000 ms delay on the main thread, and gpApi is read when the
        // runnable runs.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gpApi.login(activity, new IGPUserObsv() {
                    @Override
                    public void onFinish(GPUserResult result) {
                        handleLoginResult(result);
                    }
                });
            }
        }, 2000L);
    }

    private void handleLoginResult(GPUserResult result) {
        // A null result or code 1 reports login failure. Any other nonzero code returns without
        // calling a hook, and only code 0 goes on to verification.
        if (result == null || result.mErrCode == 1) {
            doLoginFailure(YGPlatformError.loginFailure());
            return;
        }

        if (result.mErrCode != 0) {
            return;
        }

        // After RESTART_DELAY_MILLIS, the uid and token are read from the SDK, with null turned
        // into an empty string. They are passed to doLoginVerify under the keys "uid" and "token".
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", safeString(gpApi == null ? "" : gpApi.getLoginUin()));
                params.put("token", safeString(gpApi == null ? "" : gpApi.getLoginToken()));
                doLoginVerify(params);
            }
        }, RESTART_DELAY_MILLIS);
    }

    private void handleSwitchAccount() {
        if (!SWITCH_ACCOUNT_LOGIN_ENABLED.equals(switchAccountMode)) {
            restartGame();
            return;
        }

        // Logout is reported to the base before the new login. The re-run of doLogin finds gpApi
        // set and calls showGuoPanLogin, which adds its own delay, so the login opens about 2000 +
        // 2000 = 4000 ms after the event.
        doAccountSwitchLogoutSuccess();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doLogin();
            }
        }, 2000L);
    }

    private void restartGame() {
        final Activity activity = getActivity();
        // Without an activity, no dialog can be shown, so the game exits through the base hook
        // instead.
        if (activity == null) {
            doGameExit();
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("切换账号成功,请重新启动游戏")
                        .show();

                // One second after the dialog appears, the activity is finished and System.exit(0)
                // ends the whole process.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                        System.exit(0);
                    }
                }, RESTART_DELAY_MILLIS);
            }
        });
    }

    private void handlePayResult(GPPayResult result) {
        // A null result becomes 1000. That is neither 0 nor 4, so it is reported as the generic
        // pay failure. Code 4 is reported with platform error 22.
        int errCode = result == null ? 1000 : result.mErrCode;
        if (errCode == 0) {
            doPaySuccess();
            return;
        }

        if (errCode == 4) {
            doPayFailure(new YGPlatformError(
                    22,
                    "果盘支付取消"));
            return;
        }

        doPayFailure(YGPlatformError.payFailure());
    }

    private void handleExitResult(IGPApi api, GPExitResult result) {
        // A null result is only logged. No exit hook is called and the game keeps running.
        if (result == null) {
            Log.w(TAG, "GuoPan exit returned no result");
            return;
        }

        // Code 1 uploads a type-103 record and then calls doPlatformExit. Code 7 is logged as a
        // cancel, and any other code is logged as a failure, with no hook called in either case.
        if (result.mResultCode == 1) {
            uploadExitRoleInfo(api);
            doPlatformExit();
            return;
        }

        if (result.mResultCode == 7) {
            Log.d(TAG, "GuoPan exit canceled");
            return;
        }

        Log.w(TAG, "GuoPan exit failed, code=" + result.mResultCode);
    }

    private void uploadExitRoleInfo(IGPApi api) {
        // The exit record has every text field empty and a balance of zero. It goes through the
        // api instance passed in, not through the field.
        GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();
        playerInfo.mType = 103;
        playerInfo.mGameLevel = "";
        playerInfo.mPlayerId = "";
        playerInfo.mPlayerNickName = "";
        playerInfo.mServerId = "";
        playerInfo.mServerName = "";
        playerInfo.mBalance = 0.0f;
        playerInfo.mGameVipLevel = "";
        playerInfo.mPartyName = "";

        try {
            // The upload result is only logged and does not delay doPlatformExit, which runs right
            // after this call returns.
            api.uploadPlayerInfo(playerInfo, new IGPUploadPlayerInfoObsv() {
                @Override
                public void onUploadFinish(GPUploadPlayerInfoResult result) {
                    Log.d(TAG, "upload exit role result: "
                            + (result == null ? "" : result.mResultCode));
                }
            });
        } catch (RuntimeException ex) {
            Log.w(TAG, "upload exit role info failed", ex);
        }
    }

    /**
     * The call is skipped without any report when the SDK or the activity is missing, and it is
     * not retried later.
     */
    private void uploadRoleInfo(final YGRoleInfo roleInfo, final int type) {
        if (gpApi == null) {
            return;
        }

        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();
                    playerInfo.mType = type;
                    // Level and VIP level are converted with String.valueOf, while the text fields
                    // go through safeString so null becomes empty.
                    playerInfo.mGameLevel = String.valueOf(roleInfo.getRoleLevel());
                    playerInfo.mPlayerId = safeString(roleInfo.getRoleId());
                    playerInfo.mPlayerNickName = safeString(roleInfo.getRoleName());
                    playerInfo.mServerId = safeString(roleInfo.getZoneId());
                    playerInfo.mServerName = safeString(roleInfo.getZoneName());
                    playerInfo.mBalance = roleInfo.getBalance();
                    playerInfo.mGameVipLevel = String.valueOf(roleInfo.getRoleVipLevel());
                    playerInfo.mPartyName = safeString(roleInfo.getPartyName());

                    gpApi.uploadPlayerInfo(playerInfo, new IGPUploadPlayerInfoObsv() {
                        @Override
                        public void onUploadFinish(GPUploadPlayerInfoResult result) {
                            Log.d(TAG, "upload role result: "
                                    + (result == null ? "" : result.mResultCode));
                        }
                    });
                } catch (RuntimeException ex) {
                    Log.w(TAG, "upload role info failed", ex);
                }
            }
        });
    }

    private void failInitOrLogin(boolean loginAfterInit, String message) {
        if (loginAfterInit) {
            // Login-path failures use code 11 with the given message. Init-path failures go
            // through YGPlatformError.initFailure with the same message.
            doLoginFailure(new YGPlatformError(
                    11,
                    message));
            return;
        }

        doInitSDKFailure(YGPlatformError.initFailure(message));
    }

    private static String stringParam(Map<String, Object> params, String key) {
        return stringParam(params, key, "");
    }

    /**
     * Non-null values are converted with String.valueOf, so an Integer 123 becomes "123". A value
     * whose text is empty still yields the default.
     */
    private static String stringParam(Map<String, Object> params, String key, String defaultValue) {
        if (params == null) {
            return defaultValue;
        }
        Object value = params.get(key);
        if (value == null) {
            return defaultValue;
        }
        String string = String.valueOf(value);
        return string.length() == 0 ? defaultValue : string;
    }

    /**
     * Returns the default for both null and "", because safeString first turns null into "".
     */
    private static String nonEmpty(String value, String defaultValue) {
        String string = safeString(value);
        return string.length() == 0 ? defaultValue : string;
    }

    private static String safeString(String value) {
        return value == null ? "" : value;
    }
}
