/*
 * Loads BaiduSdkEnginePlugin by class name and drives it through PluginProtocol as a channel
 * framework would. startFramework writes meta-data that selects AE3rdChannel and names the game
 * activity, inits the plug-in on the application and then on an activity, and waits for the splash
 * trampoline to finish. stopFramework clears the chosen channel and the session so the next test
 * chooses again. Results are read from the local server and from the recorder lists on
 * ChannelSdkManager, TYRSDK and ChannelListenerContainer.
 */
package com.example.baidusdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.cytelix.game.Constants;
import com.cytelix.game.channel.hardgame.HardChannelSplash;
import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.core.crash.CrashReportTest;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.union.common.AEChannelManager;
import com.cytelix.union.common.AESDK;
import com.cytelix.union.common.AESession;
import com.example.game.FrameworkLauncher;
import com.example.game.GameActivity;
import com.example.game.Host;
import com.jiuwan.sdk.manager.ChannelSdkManager;
import com.jiuwan.sdk.plugin.PluginProtocol;
import com.jiuwan.sdk.wrapper.ChannelListenerContainer;
import com.tygrm.sdk.bean.TYRPayGameParams;
import com.tygrm.sdk.cb.TYRSDKListener;
import com.tygrm.sdk.constan.UserUploadType;
import com.tygrm.sdk.core.TYRSDK;

import org.joor.Reflect;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import aaee.channel.AE3rdChannel;
import aaee.channel.AESActivity;
import gameserver.GameServer;

/**
 * The channel framework's part: it loads the plug-in by name and drives it, with the channel
 * params that select the third-party channel.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduSdkEnginePluginTest {

    private GameServer mServer;
    private Activity mActivity;
    private PluginProtocol mPlugin;

    @Before
    public void startFramework() throws Exception {
        mServer = Host.server();
        Application app = RuntimeEnvironment.getApplication();
        // The meta-data is written into Robolectric's package info, which is where the plug-in
        // reads the channel key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString(AEChannelManager.CHANNEL_KEY, "AE3rdChannel");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("bigun.sactivity", GameActivity.class.getName());
        // The plug-in is created by name, as the framework loads it, so it needs a public
        // no-argument constructor.
        mPlugin = (PluginProtocol) Class.forName("com.example.baidusdk.BaiduSdkEnginePlugin").newInstance();
        mPlugin.initApplication(app);
        mActivity = Host.run(Robolectric.buildActivity(Activity.class).setup());
        mPlugin.initActivity(mActivity);
        // Index 0 is the first activity started in this test, the splash's trampoline.
        assertTrue(Host.await(initDone(0)));
    }

    /** The channel choice and the session belong to this framework's process only. */
    @After
    public void stopFramework() {
        Reflect.on(AEChannelManager.getInstance()).set("mChosen", false).set("mChannel", null);
        AESession.init(null);
        AESession.setLoginOutListener(null);
    }

    /** Init has run once the splash's trampoline, the activity started at this index, finished. */
    private static Callable<Boolean> initDone(int index) {
        // Host.started lists the activities launched. Init counts as done once the one at this
        // index is finishing.
        return () -> Host.started.size() > index && Host.started.get(index).controller.get().isFinishing();
    }

    private void login() throws Exception {
        // Counting first lets the await see only the login that this call adds.
        int before = ChannelSdkManager.getInstance().logins.size();
        mPlugin.login(mActivity);
        assertTrue(Host.await(() -> ChannelSdkManager.getInstance().logins.size() > before));
    }

    @Test
    public void initStartsTheThirdPartyChannel() {
        assertTrue(AEChannelManager.getInstance().Channel() instanceof AE3rdChannel);
        assertEquals(RuntimeEnvironment.getApplication(), Constants.getApplication());
        // Init on the third-party channel must have given TYRSDK its listener.
        assertTrue(Reflect.on(TYRSDK.getInstance()).get("mListener") != null);
    }

    @Test
    public void initOnTheDefaultChannelRunsTheSelfPublishSplash() throws Exception {
        // Undoes the setUp channel choice and removes the channel key so the default channel is
        // chosen. Resetting mInitSuccess and removing the cached CJInit makes init call the server
        // again and re-cache the result.
        stopFramework();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .remove(AEChannelManager.CHANNEL_KEY);
        Reflect.on(HardChannelSplash.class).set("mInitSuccess", false);
        Reflect.on(JacksonManager.manager()).field("map").call("remove", CJInit.class);
        int before = mServer.paths.size();
        mPlugin.initApplication(app);
        mPlugin.initActivity(mActivity);
        // Waits on the next activity to be started, at the current list size.
        assertTrue(Host.await(initDone(Host.started.size())));
        assertFalse(AEChannelManager.getInstance().Channel() instanceof AE3rdChannel);
        List<String> paths = mServer.paths.subList(before, mServer.paths.size());
        assertTrue(paths.toString(), paths.contains("/v2/own/android/init") && paths.contains("/v2/own/active"));
        assertTrue(JacksonManager.manager().get(CJInit.class) != null);
    }

    @Test
    public void loginHandsTheServersUserToTheFramework() throws Exception {
        login();
        assertEquals("1 login success", ChannelSdkManager.getInstance().logins.get(ChannelSdkManager.getInstance().logins.size() - 1));
        JSONObject data = mPlugin.getLoginData();
        assertEquals(mServer.tokens.get(data.getString("token")).uid, data.getString("uid"));
        // The openId stored for the token ends with "____and".
        assertTrue(mServer.tokens.get(data.getString("token")).openId.endsWith("____and"));
    }

    @Test
    public void payMakesTheOrderThenTheChannelPays() throws Exception {
        login();
        int orders = mServer.orders.size();
        int payments = TYRSDK.getInstance().payments.size();
        // The game's order id is cp-77, but the channel payment must carry the server's oid, and
        // the amount "6" must arrive as 6f.
        mPlugin.pay(new JSONObject().put("server_id", "1").put("server_name", "一区").put("role_id", "r1").put("role_name", "勇者")
                .put("order", "cp-77").put("product_id", "d60").put("product_name", "60钻石").put("amount", "6")
                .put("notify_url", "").put("extend", ""));
        assertTrue(Host.await(() -> TYRSDK.getInstance().payments.size() > payments));
        TYRPayGameParams payment = TYRSDK.getInstance().payments.get(payments);
        JSONObject order = (JSONObject) mServer.orders.values().toArray()[orders];
        assertEquals(order.getString("oid"), payment.getCporder_sn());
        assertEquals(6f, payment.getAmount(), 0.001f);
        // The channel payment does not finish, and the plug-in logs 支付失败：支付未完成 under the tag
        // SdkEnginePlugin.
        assertTrue(Host.await(() -> ShadowLog.getLogsForTag("SdkEnginePlugin").stream().anyMatch(log -> log.msg.equals("支付失败：支付未完成"))));
    }

    @Test
    public void aFailedChannelLoginReachesTheLoginListener() {
        List<Boolean> answers = new ArrayList<>();
        AESDK.login((result, success) -> answers.add(success));
        // Calls the channel's stored TYRSDK listener directly with code 3 and null data. The AESDK
        // login callback must receive false.
        Reflect.on(AEChannelManager.getInstance().Channel()).field("tyrsdkListener").<TYRSDKListener>get().onLoginChange(3, null);
        assertEquals("[false]", answers.toString());
    }

    @Test
    public void createdRoleIsReportedToTheServerAndTheChannel() throws Exception {
        login();
        int roles = mServer.roles.size();
        mPlugin.uploadRole(FrameworkLauncher.createdRole());
        assertTrue(Host.await(() -> mServer.roles.size() > roles));
        assertEquals("勇者", mServer.roles.get(roles).get("roleName"));
        // The most recent channel report must be CREATE_ROLE.
        assertEquals(UserUploadType.CREATE_ROLE, TYRSDK.getInstance().reports.get(TYRSDK.getInstance().reports.size() - 1).getType());
    }

    @Test
    public void logoutReachesTheFrameworksLogoutResult() throws Exception {
        login();
        int before = ChannelListenerContainer.getInstance().results.size();
        mPlugin.logout();
        assertTrue(Host.await(() -> ChannelListenerContainer.getInstance().results.size() > before));
        // The first result added after the logout call is the logout success.
        assertEquals("7 LOGOUT SUCCESS", ChannelListenerContainer.getInstance().results.get(before));
    }

    @Test
    public void exitFinishesTheGameAndEndsTheProcess() {
        SecurityManager previous = System.getSecurityManager();
        // NoExit makes System.exit throw the SecurityException caught below, so the test JVM keeps
        // running. The previous manager is restored in finally.
        System.setSecurityManager(new CrashReportTest.NoExit());
        try {
            mPlugin.onExit(null);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void launcherSplashOpensTheGamesMainActivity() throws Exception {
        // The launcher splash opens GameActivity and then finishes itself.
        AESActivity splash = Host.run(Robolectric.buildActivity(AESActivity.class).setup());
        assertTrue(Host.await(() -> Host.top(GameActivity.class) != null));
        assertTrue(splash.isFinishing());
    }
}
