/*
 * Acts as a host: it loads the adapter by class name and passes on only the -D properties that
 * were given. It prints each reported result and drives login, role updates, pay, anti-addiction,
 * account switch and exit in that order. Between steps it advances the main looper clock so that
 * the adapter's delayed steps can run.
 */
package com.telnorel.channeladapter;

import android.app.Activity;

import com.telnorel.publishsdk.channel.YGChannelAdapterBase;
import com.telnorel.publishsdk.model.YGPayInfo;
import com.telnorel.publishsdk.model.YGPayOrder;
import com.telnorel.publishsdk.model.YGRoleAction;
import com.telnorel.publishsdk.model.YGRoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The start: plays the host, which loads the adapter by class name and runs the jobs in a game's
 * order. mvn -B test -Dtest=YGChannelAdapterExample -Dapp_id=... -Dclient_key=...
 */
@RunWith(RobolectricTestRunner.class)
public class YGChannelAdapterExample {

    @Test
    public void runGame() throws Exception {
        // Role uploads and exit codes are only logged: show the log too.
        ShadowLog.stream = System.out;
        // setup() takes the activity through create, start and resume, so the adapter gets a live
        // activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reflection means only the base type is needed to compile this. A missing class fails
        // here with ClassNotFoundException.
        YGChannelAdapterBase adapter = (YGChannelAdapterBase) Class
                .forName("com.telnorel.channeladapter.YGChannelAdapter")
                .getDeclaredConstructor().newInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        // Absent properties are left out of the map rather than stored as null. Values stay
        // strings, so -Dis_later_init=1 puts "1".
        for (String name : new String[] {"app_id", "client_key", "is_switch_account", "is_later_init"}) {
            if (System.getProperty(name) != null) {
                params.put(name, System.getProperty(name));
            }
        }

        adapter.init(activity, params, new YGChannelAdapterBase.Listener() {
            @Override
            public void onResult(String name, Object value) {
                // Prints, for example, "result initSuccess", or "result loginVerify: {...}" when a
                // value is carried.
                System.out.println("result " + name + (value == null ? "" : ": " + value));
            }
        });
        adapter.doLogin();
        // 2 s to the login screen, 1 s to the uid and token.
        runFor(3000);
        adapter.updateRoleInfo(new YGRoleInfo("r1", "Hero", 1, 0, "z1", "Zone 1", 0f, "", true),
                YGRoleAction.CREATE_ROLE);
        adapter.updateRoleInfo(new YGRoleInfo("r1", "Hero", 2, 0, "z1", "Zone 1", 0f, "", false),
                YGRoleAction.LEVEL_UPGRADE);
        adapter.pay(new YGPayInfo("gems60", "60 gems", 6f, "r1", "Hero", "z1", "Zone 1", 10f),
                new YGPayOrder("order-1"));
        adapter.queryAntiAddiction();
        adapter.doAccountSwitch();
        // 2 s to the new login, then as above.
        runFor(5000);
        // Runs only after the clock has moved, so the switch's new login has finished first.
        adapter.doExit();
    }

    private static void runFor(long millis) {
        // Advances Robolectric's clock by millis and runs the main looper tasks due by then.
        // Delayed work posted by the adapter runs only through calls like this.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
