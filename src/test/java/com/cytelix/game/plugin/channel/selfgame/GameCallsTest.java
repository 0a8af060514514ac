/*
 * Exercises the SDK's game-facing calls through DroidSdk.Game against the shared server: role
 * reports, logout, exit, heartbeat notices and expired logins, real-name checks and minor
 * warnings, WeChat and single-play logins, and video-ad rewards. ScreenTest's succ and failed
 * record each reply as a string in answers, and succ also keeps the last param in result. Its
 * login helper does a quick register. Server state such as roles, orders, tokens and config is
 * read and changed directly, and private SDK fields are reached through Reflect.
 * ShadowLooper.idleMainLooper advances timers, so heartbeat-driven behaviour runs without real
 * waiting.
 */
package com.cytelix.game.plugin.channel.selfgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.cytelix.game.core.DroidSdk;
import com.cytelix.game.core.crash.CrashReportTest;
import com.cytelix.game.core.param.PayParam;
import com.cytelix.game.core.param.RoleParam;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.plugin.channel.selfgame.app.ScreenTest;
import com.cytelix.game.plugin.channel.selfgame.app.WebViewActivity;
import com.cytelix.game.plugin.channel.selfgame.db.DBGame;
import com.cytelix.game.plugin.channel.selfgame.floater.FloaterIcon;
import com.cytelix.game.plugin.channel.selfgame.notify.Notify;
import com.cytelix.game.plugin.channel.selfgame.reward.RewardManager;
import com.example.game.Host;

import org.joor.Reflect;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GameCallsTest extends ScreenTest {

    /**
     * Every field a role report needs is filled in; a test blanks one field to check the refusal.
     */
    private RoleParam role() {
        return new RoleParam().setServerId("1").setServerName("一区").setRoleId("r1").setRoleName("勇者").setRoleLevel("9");
    }

    /**
     * Login and execute both take a request of this shape; only the way string differs between
     * calls.
     */
    private SDKParam singlePlay(String way) {
        return new SDKParam().setFunction("singlePlayGame").put("singlePlayGame.way", way);
    }

    /** The under-age notice tells the minor the hours played. */
    private void assertMinorIsWarned() throws Exception {
        // The dialog is made by a later heartbeat, so the private field is polled rather than read
        // once.
        assertTrue(Host.await(() -> Reflect.on(DelegateGame.defaultSdk()).get("mAlertMsg") != null));
        assertEquals("您已经累计登陆1小时", Host.find(((android.app.Dialog) Reflect.on(DelegateGame.defaultSdk()).get("mAlertMsg")).getWindow().getDecorView(), "累计").getText().toString());
    }

    /**
     * Waits until at least count replies have arrived; if the wait times out, the replies so far
     * are the failure message.
     */
    private void awaitAnswers(int count) throws Exception {
        assertTrue(answers.toString(), Host.await(() -> answers.size() >= count));
    }

    @Test
    public void roleIsReportedAndKeptWithTheSavedAccount() throws Exception {
        login();
        int before = server.roles.size();
        DroidSdk.Game.role(game, role(), succ("role"), failed("role"));
        awaitAnswers(1);
        assertEquals("[role succ]", answers.toString());
        // Indexing with the count taken before the call picks out the role that this call added.
        assertEquals("勇者", server.roles.get(before).get("roleName"));
        // The saved account row takes the server name from the reported role.
        assertEquals("一区", DBGame.getChannelUserInfoFromDataBase().get(0).getServerName());
    }

    @Test
    public void roleWithoutItsNameIsRefusedWithoutAskingTheServer() throws Exception {
        login();
        int before = server.roles.size();
        DroidSdk.Game.role(game, role().setRoleName(""), succ("role"), failed("role"));
        // A condition that never holds makes the wait run until it gives up, which gives any toast
        // or request time to appear before the checks.
        Host.await(() -> false);
        // The refusal is a toast, with its trailing newline, and the server's role list must stay
        // unchanged.
        assertEquals("角色名称为空\n", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.roles.size());
    }

    @Test
    public void logoutClearsTheUserAndHidesTheFloater() throws Exception {
        login();
        DroidSdk.Game.logout(game, new SDKParam(), succ("logout"), failed("logout"));
        awaitAnswers(1);
        assertEquals("[logout succ]", answers.toString());
        assertFalse(DelegateGame.defaultSdk().isLogined());
        // The floater view kept for this activity must be detached from its parent once it is
        // hidden.
        assertEquals(null, ((Map<?, View>) Reflect.on(FloaterIcon.class).get("views")).get(game).getParent());
    }

    @Test
    public void exitIsConfirmedOrCancelled() throws Exception {
        login();
        DroidSdk.Game.exit(game, new SDKParam(), succ("exit"), failed("exit"));
        // Cancel is tapped first, so the first reply is a failure with the cancel message; the
        // second exit is confirmed and succeeds.
        assertTrue(Host.await(() -> Host.clickInDialog(game, "game_activity_exit_dialog_fragment", "取消")));
        awaitAnswers(1);
        DroidSdk.Game.exit(game, new SDKParam(), succ("exit"), failed("exit"));
        assertTrue(Host.await(() -> Host.clickInDialog(game, "game_activity_exit_dialog_fragment", "确定")));
        awaitAnswers(2);
        assertEquals("[exit failed 用户取消, exit succ]", answers.toString());
        // Confirming the exit also reports a normal exit to the server.
        assertTrue(server.paths.contains("/v2/addons/normal-exit"));
    }

    @Test
    public void heartbeatShowsTheNoticeAndAnExpiredLoginIsTold() throws Exception {
        // A notice set to show, whose content points at the server's agreement page; a heartbeat
        // after login should display it.
        server.config.put("lamp", new JSONObject().put("id", 7).put("title", "维护公告").put("content", server.url() + "agreement").put("isShow", true));
        login();
        // Moves 61 seconds of main-looper time; the later 60-second steps each move one heartbeat
        // further, as the test expects.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(Host.await(() -> Reflect.on(Notify.class).get("mNotify") != null));
        View notify = Reflect.on(Notify.class).get("mNotify");
        assertNotNull(notify.getParent());
        // Emptying the content makes the next heartbeat remove the notice; restoring it brings the
        // same view back.
        server.config.getJSONObject("lamp").put("content", "");
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(Host.await(() -> notify.getParent() == null));
        server.config.getJSONObject("lamp").put("content", server.url() + "agreement");
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(Host.await(() -> notify.getParent() != null));
        // Tapping the notice opens its content in WebViewActivity.
        notify.performClick();
        assertTrue(Host.await(() -> Host.screen() != null && Host.dynamic() instanceof WebViewActivity));
        Host.screen().finish();
        // With the server's tokens cleared, the logged-in token is unknown, so the next heartbeat
        // shows the expired-login dialog.
        server.tokens.clear();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(Host.await(() -> game.getFragmentManager().findFragmentByTag("game_activity_exit_heart_beat_dialog_fragment") != null));
        SecurityManager previous = System.getSecurityManager();
        // Restarting the game calls for a process exit, so NoExit blocks it and the
        // SecurityException is caught.
        System.setSecurityManager(new CrashReportTest.NoExit());
        try {
            assertTrue(Host.await(() -> Host.clickInDialog(game, "game_activity_exit_heart_beat_dialog_fragment", "重启游戏")));
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
        // The restart leaves an alarm scheduled with AlarmManager.
        assertNotNull(shadowOf((android.app.AlarmManager) game.getSystemService(android.content.Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void forcedRealNameAfterLoginThenAMinorIsWarned() throws Exception {
        // With both flags set, real-name binding is required right after login, so closeRealName
        // must be absent.
        server.config.put("avoidIndulge", 1).put("forceAvoidIndulge", 1);
        init();
        DroidSdk.Game.login(game, new SDKParam(), succ("login"), failed("login"));
        assertTrue(Host.await(() -> Host.screen() != null && Host.shows("btnQuickRegisterInFirstLoginPage")));
        Host.click("btnQuickRegisterInFirstLoginPage");
        assertTrue(Host.await(() -> answers.contains("login succ") && Host.screen() != null && Host.shows("btnBindRealName")));
        assertFalse(Host.shows("closeRealName"));
        Host.type("edtRealName", "小明");
        // A minor's ID number, so the heartbeat after binding warns of the time played.
        Host.type("edtRealNameCard", "110105201501010011");
        Host.click("btnBindRealName");
        assertTrue(Host.await(() -> Host.screen() == null));
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertMinorIsWarned();
    }

    @Test
    public void aMinorsHeartbeatWarnsOfThePlayingTime() throws Exception {
        login();
        // Giving the token's server record a minor's ID number makes this user a minor for the
        // next heartbeat; clearing mAlertMsg makes the wait in assertMinorIsWarned see a new
        // dialog.
        server.tokens.get(UserConfig.getToken()).idNo = "110105201501010011";
        Reflect.on(DelegateGame.defaultSdk()).set("mAlertMsg", null);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertMinorIsWarned();
    }

    @Test
    public void optionalRealNamePromptOpensAfterTheDaysFirstLogin() throws Exception {
        // Only avoidIndulge is set, so the real-name screen is offered with a close button instead
        // of being forced.
        server.config.put("avoidIndulge", 1);
        init();
        // Clears the stored day so the once-a-day identity prompt counts as not yet shown today.
        forgetPromptDay("show_identity_tip_time");
        DroidSdk.Game.login(game, new SDKParam(), succ("login"), failed("login"));
        assertTrue(Host.await(() -> Host.screen() != null && Host.shows("btnQuickRegisterInFirstLoginPage")));
        Host.click("btnQuickRegisterInFirstLoginPage");
        assertTrue(Host.await(() -> answers.contains("login succ") && Host.screen() != null && Host.shows("closeRealName")));
    }

    @Test
    public void wechatLoginThroughTheEntryActivityAndItsQueries() throws Exception {
        // init reads the package config again, so the appId set here is in use for the WeChat
        // login that follows.
        server.config.getJSONObject("package").put("appId", "wx-stand-in");
        init();
        DroidSdk.Game.login(game, singlePlay("wechat"), succ("wechat"), failed("wechat"));
        awaitAnswers(1);
        DroidSdk.Game.execute(game, singlePlay("wechat.bind"), succ("bind"), failed("bind"));
        // These executes reply before returning, since result is read straight after each call,
        // and it holds that call's param.
        assertEquals(true, result.get("wechat.isBind"));
        DroidSdk.Game.execute(game, singlePlay("getWxUserInfo"), succ("info"), failed("info"));
        assertTrue(String.valueOf(result.get("wechat.nickname")).startsWith("微信用户"));
        DroidSdk.Game.execute(game, singlePlay("getWxShareUrl"), succ("share"), failed("share"));
        assertEquals(server.url() + "share", result.get("wechat.shareUrl"));
        assertEquals("[wechat succ, bind succ, info succ, share succ]", answers.toString());
    }

    @Test
    public void singlePlayGuestThenQuickLoginAnswerAndKeepTheUser() throws Exception {
        // Only the init from ScreenTest's setup has run; the guest login and then the quick login
        // each reply once.
        DroidSdk.Game.login(game, singlePlay("guest"), succ("guest"), failed("guest"));
        awaitAnswers(1);
        DroidSdk.Game.login(game, singlePlay("quick"), succ("quick"), failed("quick"));
        awaitAnswers(2);
        assertEquals("[guest succ, quick succ]", answers.toString());
        assertTrue(DelegateGame.defaultSdk().isLogined());
    }

    @Test
    public void videoAdPlaysThenTheGameIsRewarded() throws Exception {
        login();
        DroidSdk.Game.execute(game, new SDKParam().setFunction("advert"), succ("advert"), failed("advert"));
        awaitAnswers(1);
        // The advert call lists the product ids that can be earned by watching a video.
        assertEquals("[video_gold, video_diamond]", String.valueOf(result.get("productIds")));
        int orders = server.orders.size();
        // A video reward priced at 0 for one unit; playing it creates an order on the server.
        SDKParam video = new PayParam().setProductId("video_gold").setProductAmount("0").setBuyCount(1).setFunction("video");
        DroidSdk.Game.execute(game, video, succ("video"), failed("video"));
        assertTrue(Host.await(() -> server.orders.size() > orders));
        // Six seconds of looper time let the video play out before it replies.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        awaitAnswers(2);
        assertEquals("[advert succ, video succ]", answers.toString());
        JSONObject order = (JSONObject) server.orders.values().toArray()[orders];
        // The server marks the order as rewarded after the reply, so the flag is polled.
        assertTrue(Host.await(() -> order.optBoolean("rewarded")));
        // An unknown product id is refused with the not-found message.
        DroidSdk.Game.execute(game, new SDKParam().setFunction("video").put("productId", "nothing"), succ("video"), failed("video"));
        awaitAnswers(3);
        assertEquals("video failed 未找到该商品", answers.get(2));
        // A RewardManager newly made through reflection has no products, so its advert reply lists
        // none.
        Reflect.on(RewardManager.class).create().call("exec", game, new SDKParam().setFunction("advert"), succ("advert"), failed("advert"));
        assertEquals("[]", String.valueOf(result.get("productIds")));
    }
}
