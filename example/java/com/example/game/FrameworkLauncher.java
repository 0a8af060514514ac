/*
 * Acts as a channel framework driving the plug-in, without the game's own SDK calls. It writes
 * channel settings into the app's meta-data, creates the plug-in and its activity wrapper by class
 * name, and forwards lifecycle callbacks and calls in framework order. After each call it waits
 * until a list recorded on the channel or SDK singletons grows. Each list's size is taken before
 * the call, so only a new entry ends the wait.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jiuwan.sdk.manager.ChannelSdkManager;
import com.jiuwan.sdk.plugin.IPluginActivity;
import com.jiuwan.sdk.plugin.PluginProtocol;
import com.jiuwan.sdk.wrapper.ChannelListenerContainer;
import com.tygrm.sdk.core.TYRSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

/**
 * The second start: a channel framework's part and no more. It sets the channel params that select
 * the third-party channel, loads the plug-in by name and drives it as a framework does (application,
 * activity, login, pay, role, logout, exit), printing what the plug-in reports. Run it with the
 * command the README gives.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkLauncher {

    static void log(String line) {
        System.out.println("[framework] " + line);
    }

    /** The framework's report of a created role. */
    public static Map<String, Object> createdRole() {
        Map<String, Object> role = new HashMap<>();
        role.put("role_id", "r1");
        role.put("role_name", "勇者");
        role.put("level", "3");
        role.put("server_id", "1");
        role.put("server_name", "一区");
        role.put("type", "create");
        return role;
    }

    @Test
    public void run() throws Exception {
        log("server stand-in at " + Host.server().url());
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's shadow package manager gives access to the mutable meta-data bundle, so
        // these keys are in place before the plug-in is created and initialised.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("bigun.channel", "AE3rdChannel");
        meta.putString("bigun.sactivity", Activity.class.getName());

        // A missing plug-in class throws here and fails the test, because run declares throws
        // Exception.
        PluginProtocol plugin = (PluginProtocol) Class.forName("com.example.baidusdk.BaiduSdkEnginePlugin").newInstance();
        plugin.initApplication(app);
        // Host.run registers this plain activity as the root from which Host.step reads started
        // intents.
        Activity activity = Host.run(Robolectric.buildActivity(Activity.class).setup());
        IPluginActivity pluginActivity = (IPluginActivity) Class.forName("com.example.baidusdk.BaiduPluginActivity")
                .getConstructor(Activity.class).newInstance(activity);
        plugin.initActivity(activity);
        pluginActivity.onCreate();
        pluginActivity.onStart();
        pluginActivity.onResume();
        // The condition never holds, so this runs all 1000 looper steps, about ten seconds of
        // looper time, letting init work finish when there is no signal to wait for.
        Host.await(() -> false);
        log("init done");

        int logins = ChannelSdkManager.getInstance().logins.size();
        plugin.login(activity);
        Host.await(() -> ChannelSdkManager.getInstance().logins.size() > logins);
        log("login: " + ChannelSdkManager.getInstance().logins + " " + plugin.getLoginData());

        // The new payment sits at the index equal to the old size: with 0 entries before, get(0)
        // reads it. If the wait times out, get throws and ends the test.
        int payments = TYRSDK.getInstance().payments.size();
        // The order id includes the current time, so each run sends a new order.
        plugin.pay(new JSONObject().put("server_id", "1").put("server_name", "一区").put("role_id", "r1")
                .put("role_name", "勇者").put("order", "cp-" + System.currentTimeMillis()).put("product_id", "d60")
                .put("product_name", "60钻石").put("amount", "6").put("notify_url", "").put("extend", ""));
        Host.await(() -> TYRSDK.getInstance().payments.size() > payments);
        log("pay: the channel was asked to pay order " + TYRSDK.getInstance().payments.get(payments).getCporder_sn());

        int reports = TYRSDK.getInstance().reports.size();
        plugin.uploadRole(createdRole());
        Host.await(() -> TYRSDK.getInstance().reports.size() > reports);
        log("role: reported " + TYRSDK.getInstance().reports.get(reports).getType());

        int results = ChannelListenerContainer.getInstance().results.size();
        plugin.logout();
        Host.await(() -> ChannelListenerContainer.getInstance().results.size() > results);
        log("logout: " + ChannelListenerContainer.getInstance().results);

        // checkPermission allows everything, so only checkExit changes behaviour: a System.exit
        // from onExit becomes a SecurityException caught below, and the JVM running the test
        // survives. The finally block restores the previous manager.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            plugin.onExit(null);
        } catch (SecurityException e) {
            log("exit: the game finished (" + activity.isFinishing() + ") and the process ends: " + e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
