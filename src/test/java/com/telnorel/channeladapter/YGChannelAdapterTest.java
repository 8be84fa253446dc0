/*
 * Unit tests for YGChannelAdapter under Robolectric. setUp makes an activity and installs a fresh
 * ScriptedGPApi. init then builds an adapter whose listener appends each result as "name" or
 * "name=value", where an error prints as "code message". Each test drives the adapter and advances
 * the clock with runFor. It then compares the results list and what the API recorded: calls, the
 * payment and the uploads.
 */
package com.telnorel.channeladapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.ScriptedGPApi;
import com.telnorel.publishsdk.channel.YGChannelAdapterBase;
import com.telnorel.publishsdk.model.YGPayInfo;
import com.telnorel.publishsdk.model.YGPayOrder;
import com.telnorel.publishsdk.model.YGRoleAction;
import com.telnorel.publishsdk.model.YGRoleInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class YGChannelAdapterTest {

    /**
     * Cleared by every init, so assertions see only the latest adapter's results.
     */
    private final List<String> results = new ArrayList<String>();
    private Activity activity;
    private ScriptedGPApi api;
    private YGChannelAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = ScriptedGPApi.install();
    }

    /** A fresh adapter, started by the host with app_id and client_key unless replaced. */
    private void init(Activity host, String... params) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("app_id", "app");
        map.put("client_key", "key");
        // Extra params are key, value pairs that override the defaults, so ("app_id", "") gives an
        // empty app id. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        results.clear();
        adapter = new YGChannelAdapter();
        // The API is not reinstalled here. A second init in the same test reuses the same
        // ScriptedGPApi, with its codes and records.
        adapter.init(host, map, new YGChannelAdapterBase.Listener() {
            @Override
            public void onResult(String name, Object value) {
                results.add(value == null ? name : name + "=" + value);
            }
        });
    }

    private static void runFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private void assertResults(String... expected) {
        assertEquals(Arrays.asList(expected), results);
    }

    /**
     * Reads the API's current uid and token, so call it right after the login it should match. It
     * expects the adapter's map to print the same way, with exactly these two keys.
     */
    private String loginVerify() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", api.getLoginUin());
        params.put("token", api.getLoginToken());
        return "loginVerify=" + params;
    }

    private static String join(Object... values) {
        // Each value is appended with "|" between, so floats print as 6.0 and nulls as "null".
        return TextUtils.join("|", values);
    }

    private static String describe(GPSDKPlayerInfo i) {
        return join(i.mType, i.mGameLevel, i.mPlayerId, i.mPlayerNickName, i.mServerId,
                i.mServerName, i.mBalance, i.mGameVipLevel, i.mPartyName);
    }

    @Test
    public void identifiesChannel() {
        YGChannelAdapter channel = new YGChannelAdapter();
        assertEquals("guopan", channel.getPlatformKey());
        assertEquals("5.2.0", channel.getPlatformSDKVersion());
    }

    @Test
    public void initAtOnceMakesApi() {
        // Without is_later_init, onCreate and initSuccess both happen inside init, with no clock
        // needed.
        init(activity);
        assertResults("initSuccess");
        assertEquals(Arrays.asList("onCreate"), api.calls);
    }

    @Test
    public void initFailuresCarryTheirMessages() {
        // With an empty app_id, ScriptedGPApi defers and StandInGPApi answers 2. Codes 1 and 3
        // below each map to their own message, and a null activity to another, but all are
        // reported under error code 1.
        init(activity, "app_id", "");
        assertResults("initFailure=1 果盘初始化配置错误");
        api.initCode = 1;
        init(activity);
        assertResults("initFailure=1 果盘初始化网络错误");
        api.initCode = 3;
        init(activity);
        assertResults("initFailure=1 果盘游戏需要更新");
        init(null);
        assertResults("initFailure=1 果盘初始化失败：Activity为空");
    }

    @Test
    public void laterInitMakesApiAtFirstLogin() {
        // Under later init, initSuccess is reported at once without touching the API. onCreate and
        // login wait for the first doLogin.
        init(activity, "is_later_init", "1");
        assertTrue(api.calls.isEmpty());
        adapter.doLogin();
        runFor(3000);
        assertEquals(Arrays.asList("onCreate", "login"), api.calls);
        assertResults("initSuccess", loginVerify());

        // The config failure that plain init reports shows up here as a login failure with code
        // 11.
        init(activity, "is_later_init", "1", "app_id", "");
        adapter.doLogin();
        runFor(3000);
        assertResults("initSuccess", "loginFailure=11 果盘初始化配置错误");
    }

    @Test
    public void loginOpensAfterTwoSecondsAndVerifiesOneSecondLater() {
        init(activity);
        adapter.doLogin();
        // Stepping 1999 ms and then 1 ms pins the two-second delay before login exactly. Stepping
        // 999 ms and then 1 ms pins the one-second wait before loginVerify.
        runFor(1999);
        assertEquals(Arrays.asList("onCreate"), api.calls);
        runFor(1);
        assertEquals(Arrays.asList("onCreate", "login"), api.calls);
        runFor(999);
        assertResults("initSuccess");
        runFor(1);
        assertResults("initSuccess", loginVerify());
    }

    @Test
    public void loginCodesAndUninitialized() {
        // Init failed, so doLogin never reaches api.login.
        init(activity, "app_id", "");
        adapter.doLogin();
        runFor(3000);
        assertEquals(Arrays.asList("onCreate"), api.calls);

        api.loginCode = 1;
        init(activity);
        adapter.doLogin();
        runFor(3000);
        assertResults("initSuccess", "loginFailure=11 login failed");

        // Login code 2 reports neither success nor failure.
        api.loginCode = 2;
        init(activity);
        adapter.doLogin();
        runFor(3000);
        assertResults("initSuccess");
    }

    @Test
    public void accountSwitchLogsOutAndLogsInAgain() {
        init(activity);
        adapter.doLogin();
        runFor(3000);
        String firstLogin = loginVerify();
        adapter.doAccountSwitch();
        // The logout report arrives synchronously. The new login needs the clock.
        assertResults("initSuccess", firstLogin, "accountSwitchLogoutSuccess");
        runFor(5000);
        // This is recomputed after the new login. StandInGPApi keeps the account uid but issues a
        // new random token, so this entry differs from firstLogin.
        assertResults("initSuccess", firstLogin, "accountSwitchLogoutSuccess", loginVerify());
    }

    @Test
    public void accountSwitchFailures() {
        // Under later init there is no API yet, so switching fails with the generic code 13.
        init(activity, "is_later_init", "1");
        adapter.doAccountSwitch();
        assertResults("initSuccess", "accountSwitchFailure=13 account switch failed");

        // An exception thrown by logout is reported under code 13 with its own message.
        api.logoutError = new IllegalStateException("offline");
        init(activity);
        adapter.doAccountSwitch();
        assertResults("initSuccess", "accountSwitchFailure=13 offline");
    }

    @Test
    public void platformSwitchFollowsSwitchAccountMode() {
        init(activity);
        // A platform-raised switch is expected to give the logout report and a new login call
        // within 4 s, but no loginVerify.
        api.events.onSdkSwitchAccount();
        runFor(4000);
        assertResults("initSuccess", "accountSwitchLogoutSuccess");
        assertEquals(Arrays.asList("onCreate", "login"), api.calls);

        // With is_switch_account "0", a platform logout shows a dialog instead and reports
        // nothing.
        init(activity, "is_switch_account", "0");
        api.events.onSdkLogout();
        // The clock stays short of the exit that follows the dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertResults("initSuccess");
    }

    @Test
    public void paidPaymentCarriesPayInfoAndOrder() {
        api.payCode = 0;
        init(activity);
        adapter.pay(new YGPayInfo("p1", "Gems", 6f, "r1", "Hero", "z1", "Zone", 10f),
                new YGPayOrder("o1"));
        // Pay reports before it returns.
        assertResults("initSuccess", "paySuccess");
        GPSDKGamePayment p = api.payment;
        // The product name fills both name and description, and the count is 1. The order id fills
        // both the serial number and the reserved field. Price 6.0 and rate 10.0 come from the
        // floats.
        assertEquals("Gems|Gems|6.0|1|o1|p1|o1|r1|Hero|z1|Zone|10.0", join(p.mItemName,
                p.mPaymentDes, p.mItemPrice, p.mItemCount, p.mSerialNumber, p.mItemId, p.mReserved,
                p.mPlayerId, p.mPlayerNickName, p.mServerId, p.mServerName, p.mRate));
        assertSame(activity, p.mCurrentActivity);
    }

    @Test
    public void payFailures() {
        YGPayInfo info = new YGPayInfo("p1", "Gems", 6f, "r1", "Hero", "z1", "Zone", 10f);
        init(activity);
        adapter.pay(info, new YGPayOrder("o1"));
        adapter.pay(info, null);
        api.payCode = 4;
        adapter.pay(info, new YGPayOrder("o2"));
        // The superclass's unpaid code 1 and a null order both give the generic 21. Scripted code
        // 4 gives the cancel, 22.
        assertResults("initSuccess", "payFailure=21 pay failed", "payFailure=21 pay failed",
                "payFailure=22 果盘支付取消");

        // Under later init there is no API yet, so pay fails with 21 as well.
        init(activity, "is_later_init", "1");
        adapter.pay(info, new YGPayOrder("o3"));
        assertResults("initSuccess", "payFailure=21 pay failed");
    }

    @Test
    public void roleUploadTypesFollowTheAction() {
        init(activity);
        adapter.updateRoleInfo(new YGRoleInfo("r1", "Hero", 15, 3, "z1", "Zone", 2.5f, "Guild", false),
                YGRoleAction.CREATE_ROLE);
        adapter.updateRoleInfo(new YGRoleInfo("r1", "Hero", 1, 0, "z1", "Zone", 0f, null, true),
                YGRoleAction.ENTER_GAME);
        YGRoleInfo known = new YGRoleInfo("r1", "Hero", 16, 3, "z1", "Zone", 0f, null, false);
        adapter.updateRoleInfo(known, YGRoleAction.LEVEL_UPGRADE);
        adapter.updateRoleInfo(known, YGRoleAction.ENTER_GAME);
        List<Integer> types = new ArrayList<Integer>();
        for (GPSDKPlayerInfo info : api.uploads) {
            types.add(info.mType);
        }
        // Four updates give six uploads, so some actions upload more than one info, and the list
        // pins their order. The first upload carries level 15 and vip level 3 as strings and a
        // balance of 2.5.
        assertEquals(Arrays.asList(102, 100, 102, 100, 101, 100), types);
        assertEquals("102|15|r1|Hero|z1|Zone|2.5|3|Guild", describe(api.uploads.get(0)));
    }

    @Test
    public void antiAddictionIsAdult() {
        init(activity);
        adapter.queryAntiAddiction();
        // Reported synchronously, without the API.
        assertResults("initSuccess", "antiAddictionQuerySuccess=ADULT");
    }

    @Test
    public void exitByResultCode() {
        // Under later init, exit reports gameExit without the API.
        init(activity, "is_later_init", "1");
        adapter.doExit();
        assertResults("initSuccess", "gameExit");

        init(activity);
        adapter.doExit();
        assertResults("initSuccess", "platformExit");
        // This exit's upload is the only one in the list, because the later-init adapter never
        // made one. Nulls would print as "null", so the empty fields mean empty strings and a 0
        // balance.
        assertEquals("103||||||0.0||", describe(api.uploads.get(0)));

        // StandInGPApi's exit code is 1, which reports platformExit. Any other code, here 7,
        // reports nothing.
        api.exitCode = 7;
        init(activity);
        adapter.doExit();
        assertResults("initSuccess");
    }

    @Test
    public void lifecycleReachesApiWithActivity() {
        init(activity);
        // The adapter passes its host activity through to the API.
        adapter.onResume();
        assertSame(activity, api.resumed);
    }
}
