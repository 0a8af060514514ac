/*
 * Drives the SDK's login screens the way a player would: name login, quick and mobile register,
 * password reset, saved-account auto login, saved channel roles and cancelling. openLogin starts a
 * login call and waits for LoginActivity. awaitLogin waits for the single reply and for the screen
 * to close, then checks that the SDK holds a logged-in user. Accounts are created through
 * HttpClient directly, and names and mobile numbers take a suffix from System.nanoTime so they do
 * not collide with those already on the shared server.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytelix.game.app.Dctivity;
import com.cytelix.game.core.DroidSdk;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.plugin.channel.selfgame.DelegateGame;
import com.cytelix.game.plugin.channel.selfgame.db.DBGame;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.widget.InputLayout;
import com.example.game.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ScreenTest {

    private void openLogin() throws Exception {
        DroidSdk.Game.login(game, new SDKParam(), succ("login"), failed("login"));
        assertTrue(Host.await(() -> screen() != null && dynamic() instanceof LoginActivity));
    }

    private void awaitLogin() throws Exception {
        // The first reply is awaited, then the screen closing; the equality check then makes sure
        // only one reply arrived.
        assertTrue(answers.toString(), Host.await(() -> !answers.isEmpty()));
        Host.await(() -> screen() == null);
        assertEquals("[login succ]", answers.toString());
        assertTrue(DelegateGame.defaultSdk().isLogined());
    }

    private String account(String password) throws Exception {
        // The modulo keeps at most eight digits, e.g. a nanoTime of 5123456789 gives 23456789 and
        // the name player23456789.
        String name = "player" + System.nanoTime() % 100000000;
        // The result is ignored; the test waits for the account to appear on the server instead.
        HttpClient.manager().nameRegister(name, password).subscribe(user -> { }, e -> { });
        assertTrue(Host.await(() -> server.accounts.containsKey(name)));
        return name;
    }

    private void nameLogin(String name, String password) throws Exception {
        openLogin();
        click("btnOpenNameLoginPageInFirstLoginPage");
        type("edtNameLoginName", name);
        type("edtNameLoginPassword", password);
        click("btnStartNameLogin");
    }

    /**
     * The server keeps the code it would send by SMS, and the test reads it from there.
     */
    private String mobileCode(String mobile) throws Exception {
        assertTrue(Host.await(() -> server.smsCodes.containsKey(mobile)));
        return server.smsCodes.get(mobile);
    }

    @Test
    public void nameLoginAnswersTheGameOnceAndSavesTheAccount() throws Exception {
        String name = account("secret1");
        nameLogin(name, "secret1");
        awaitLogin();
        // The logged-in account is saved as the first database row.
        assertEquals(name, DBGame.getChannelUserInfoFromDataBase().get(0).getName());
    }

    @Test
    public void shortPasswordIsRefusedWithoutAskingTheServer() throws Exception {
        int before = server.paths.size();
        // Five characters is below the six-to-twenty range, so the screen refuses before any
        // request is made.
        nameLogin("player01", "12345");
        Host.await(() -> false);
        assertEquals("请输入6-20位登录密码", ShadowToast.getTextOfLatestToast());
        // Only paths requested since this test began are searched, because earlier tests share the
        // list.
        assertFalse(server.paths.subList(before, server.paths.size()).contains("/v2/own/user/login"));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void quickRegisterCreatesAnAccountAndLogsIn() throws Exception {
        int accounts = server.accounts.size();
        openLogin();
        click("btnQuickRegisterInFirstLoginPage");
        awaitLogin();
        assertEquals(accounts + 1, server.accounts.size());
    }

    @Test
    public void bindMobilePromptOpensAfterTheDaysFirstLoginOnly() throws Exception {
        // Clears today's mobile prompt, so this day's first login opens MobileActivity.
        forgetPromptDay("show_mobile_tip_time");
        openLogin();
        click("btnQuickRegisterInFirstLoginPage");
        assertTrue(Host.await(() -> screen() != null && dynamic() instanceof MobileActivity));
        // %08d pads the remainder to eight digits, so the number always has 11 digits, e.g. 42
        // gives 13600000042.
        type("userMobileNumber", "136" + String.format("%08d", System.nanoTime() % 100000000));
        tapLabel("userMobileNumberCode");
        // Once a code has been requested, the code label is disabled.
        assertTrue(Host.await(() -> !((InputLayout) view("userMobileNumberCode")).textView().isEnabled()));
        click("closeBindMobile");
        awaitLogin();
        answers.clear();
        // Only activities started after this point are checked; a second login on the same day
        // must not start MobileActivity again.
        int started = Host.started.size();
        openLogin();
        awaitLogin();
        // The intent of each started controller names its dynamic screen under Dctivity.DYNAMIC.
        assertFalse(Host.started.subList(started, Host.started.size()).stream().anyMatch(item ->
                MobileActivity.class.getName().equals(item.controller.get().getIntent().getStringExtra(Dctivity.DYNAMIC))));
    }

    @Test
    public void mobileRegisterWithTheSmsCode() throws Exception {
        String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000);
        openLogin();
        click("btnOpenMobileRegisterPageInFirstLoginPage");
        type("edtMobileRegisterPhone", mobile);
        tapLabel("edtMobileRegisterPhoneCheckCode");
        // mobileCode waits until the server has issued a code for this number after the label tap.
        type("edtMobileRegisterPhoneCheckCode", mobileCode(mobile));
        type("edtMobileRegisterPassword", "secret2");
        click("btnMobileRegister");
        awaitLogin();
        assertEquals(mobile, server.accounts.get(mobile).mobile);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        String name = account("secret1");
        String mobile = "138" + String.format("%08d", System.nanoTime() % 100000000);
        // Linking the mobile number to the account on the server lets the reset find that account.
        server.accounts.get(name).mobile = mobile;
        openLogin();
        click("btnOpenNameLoginPageInFirstLoginPage");
        click("btnOpenMissPasswordPage");
        type("edtMissPasswordMobile", mobile);
        tapLabel("edtMissPasswordMobileCheckCode");
        type("edtMissPasswordMobileCheckCode", mobileCode(mobile));
        type("edtMissPasswordNewPassword", "newpass1");
        click("btnResetPassword");
        assertTrue(Host.await(() -> "newpass1".equals(server.accounts.get(name).password)));
        // After the reset, the screen returns to name login.
        assertTrue(Host.await(() -> shows("btnStartNameLogin")));
    }

    @Test
    public void savedAccountLogsInByItselfAfterTheCountdown() throws Exception {
        String name = account("secret1");
        nameLogin(name, "secret1");
        awaitLogin();
        answers.clear();
        openLogin();
        // With a saved account, the login screen shows its name and logs in without a tap once its
        // countdown ends.
        assertTrue(shows("tvAutoUserName"));
        assertEquals(name, ((android.widget.TextView) view("tvAutoUserName")).getText().toString());
        awaitLogin();
    }

    @Test
    public void savedChannelRoleLogsInThroughItsOpenId() throws Exception {
        // A saved row whose channel and open id log in as the server account named channel_openId,
        // here manbav_open-77.
        DBGame.writeChannelUserInfoToDataBase("u1", "open-77", "", "u1", "t1", "hero", "", "勇者", "一区", "manbav", "", "", "", "");
        openLogin();
        assertTrue(shows("roleRecyclerView"));
        // The list's first child must hold exactly one entry before that entry is tapped.
        assertTrue(Host.await(() -> ((android.view.ViewGroup) ((android.view.ViewGroup) view("roleRecyclerView")).getChildAt(0)).getChildCount() == 1));
        ((android.view.ViewGroup) ((android.view.ViewGroup) view("roleRecyclerView")).getChildAt(0)).getChildAt(0).performClick();
        awaitLogin();
        assertEquals("open-77", server.accounts.get("manbav_open-77").openId);
    }

    @Test
    public void agreementAndBackOnTheFirstPageAnswersUserCancelled() throws Exception {
        openLogin();
        click("btnOpenUserAgentInFirstLoginPage");
        assertTrue(Host.await(() -> dynamic() instanceof WebViewActivity));
        assertEquals(server.url() + "agreement", screen().getIntent().getStringExtra(WebViewActivity.URL));
        // Back on the web page returns to the login screen; back again there cancels the login
        // with the cancel message.
        screen().onBackPressed();
        assertTrue(Host.await(() -> dynamic() instanceof LoginActivity));
        screen().onBackPressed();
        assertTrue(Host.await(() -> !answers.isEmpty()));
        assertEquals("[login failed 用户取消]", answers.toString());
    }
}
