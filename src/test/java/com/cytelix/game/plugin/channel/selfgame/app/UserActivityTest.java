/*
 * Drives the user centre end to end against the local game server. Each test first calls
 * openUserCentre, which logs in through the inherited login(), looks up the server's record of
 * that account and taps the floater until UserActivity shows the user name. The tests then work
 * the views by id and check two things: what the screen shows, and what the server recorded in its
 * accounts, SMS codes, orders and request paths. mAccount is only set by openUserCentre, so every
 * test must call it before touching the account.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.cytelix.game.core.DroidSdk;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.union.UnionStartTest;
import com.cytelix.game.lifecycle.SDKLifecycle;
import com.cytelix.game.plugin.channel.selfgame.DelegateGame;
import com.cytelix.game.plugin.channel.selfgame.UserConfig;
import com.cytelix.game.plugin.channel.selfgame.floater.FloaterIcon;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.widget.InputLayout;
import com.cytelix.game.v4.widget.SwipeRefreshLayout;
import com.cytelix.game.channel.http.ChannelRequest;
import com.example.game.Host;

import org.joor.Reflect;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import gameserver.GameServer;

public class UserActivityTest extends ScreenTest {

    /**
     * The server's own record of the logged-in account, found by the saved token. Tests read it to
     * check what a request stored. They also change it directly, as the card test does by adding a
     * coupon, so the next server answer carries the change.
     */
    private GameServer.Account mAccount;

    /** Logs in by quick register, then opens the user centre with a tap on the floater. */
    private void openUserCentre() throws Exception {
        login();
        mAccount = server.tokens.get(UserConfig.getToken());
        // FloaterIcon keeps a static map of floater views keyed by activity, and reflection reads
        // the one for this game. A non-null parent shows that login left the floater attached to a
        // window.
        View floater = ((Map<?, View>) Reflect.on(FloaterIcon.class).get("views")).get(game);
        assertNotNull(floater.getParent());
        // Both events share the same down time and point and are 50 ms apart, so the floater gets
        // one tap gesture rather than a drag.
        long now = SystemClock.uptimeMillis();
        floater.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floater.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Host.await polls until the condition holds. The user centre must be the current screen
        // and show the name view before any test interacts with it.
        assertTrue(Host.await(() -> screen() != null && dynamic() instanceof UserActivity && shows("tvUserName")));
    }

    /**
     * Checking a tab's radio button switches the centre to that tab. The tests then wait for that
     * tab's list to load.
     */
    private void tab(String id) {
        ((RadioButton) view(id)).setChecked(true);
    }

    /** The player pulls the list down. */
    private void pull(String id) {
        // Both events carry time 0, and the up event lands 890 pixels below the down event at the
        // same x. That makes one long downward drag, which the tests rely on to start a list
        // refresh.
        SwipeRefreshLayout refresh = view(id);
        refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    /**
     * Tests wait for this flag to drop so that a load has finished before they act on the list.
     */
    private boolean refreshing(String id) {
        return Host.<SwipeRefreshLayout>view(id).isRefreshing();
    }

    @Test
    public void floaterOpensTheUserCentreWithTheUsersName() throws Exception {
        openUserCentre();
        assertEquals(mAccount.name, Host.<android.widget.TextView>view("tvUserName").getText().toString());
    }

    @Test
    public void changedPasswordLogsOutAndMismatchIsRefused() throws Exception {
        // The first attempt gives two different new passwords and must be refused with a toast.
        // Only the matching second attempt changes the server password and ends the session.
        openUserCentre();
        String password = mAccount.password;
        click("btnOpenResetPassword");
        type("edtOldPassword", password);
        type("edtNewPassword", "newpass1");
        type("edtNewPassword1", "newpass2");
        click("btnResetPassword");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type("edtNewPassword1", "newpass1");
        click("btnResetPassword");
        // A successful change closes the screen entirely. The stored password on the server
        // account is then checked directly.
        assertTrue(Host.await(() -> screen() == null));
        assertEquals("newpass1", mAccount.password);
        assertFalse(DelegateGame.defaultSdk().isLogined());
    }

    @Test
    public void bindMobileWithItsCodeAndAShortCodeIsRefused() throws Exception {
        openUserCentre();
        // The number is "137" plus the last eight digits of nanoTime, zero-padded. For example,
        // nanoTime ending in 00012345 gives 13700012345, an 11-digit number that differs between
        // runs.
        String mobile = "137" + String.format("%08d", System.nanoTime() % 100000000);
        click("btnOpenBindMobile");
        type("userMobileNumber", mobile);
        // Tapping the code input's label asks for an SMS code. The server files the code under the
        // number, and the label then turns disabled.
        tapLabel("userMobileNumberCode");
        assertTrue(Host.await(() -> server.smsCodes.containsKey(mobile)));
        assertTrue(Host.await(() -> !((InputLayout) view("userMobileNumberCode")).textView().isEnabled()));
        // A 3-digit code is refused with a toast asking for 6 digits. The code the server actually
        // sent then completes the binding.
        type("userMobileNumberCode", "123");
        click("startBindMobile");
        assertEquals("请输入6位手机验证码", ShadowToast.getTextOfLatestToast());
        type("userMobileNumberCode", server.smsCodes.get(mobile));
        click("startBindMobile");
        assertTrue(Host.await(() -> mobile.equals(mAccount.mobile)));
        assertTrue(Host.await(() -> shows("tvUserName")));
    }

    @Test
    public void realNameIsVerified() throws Exception {
        openUserCentre();
        click("btnOpenRealName");
        // The name is padded with spaces, but the stored realname has none, so the input is
        // trimmed somewhere before it reaches the server.
        type("edtRealName", " 张三 ");
        type("edtRealNameCard", "11010519491231002X");
        click("btnBindRealName");
        assertTrue(Host.await(() -> "11010519491231002X".equals(mAccount.idNo)));
        assertEquals("张三", mAccount.realname);
    }

    @Test
    public void rechargeHistoryListsAnOrderThatCanBeCancelled() throws Exception {
        openUserCentre();
        int orders = server.orders.size();
        // The order is placed straight through the HTTP client with the session token rather than
        // through the UI. Both handlers ignore the outcome because only the server's order list
        // matters here.
        HttpClient.manager().payment((ChannelRequest) ChannelRequest.create().put("price", "6.00")
                .put("productName", "60钻石").putHeader("token", UserConfig.getToken())).subscribe(pay -> { }, e -> { });
        assertTrue(Host.await(() -> server.orders.size() > orders));
        // The new order is read at the index equal to the count taken before the payment. This
        // depends on the server's order map keeping insertion order.
        JSONObject order = (JSONObject) server.orders.values().toArray()[orders];
        click("btnOpenPayHistory");
        assertTrue(Host.await(() -> Host.find(view("payHistoryRecyclerView"), order.getString("oid")) != null));
        assertTrue(Host.find(view("payHistoryRecyclerView"), "取消订单").performClick());
        // The row's cancel button opens a confirm dialog, and clickInDialog presses its confirm
        // button. After that the server marks the order state 3 and the row hides its cancel
        // button.
        assertTrue(Host.await(() -> Host.clickInDialog(screen(), "user_activity_cancel_order_dialog", "取消订单")));
        assertTrue(Host.await(() -> order.getInt("state") == 3));
        assertTrue(Host.await(() -> Host.find(view("payHistoryRecyclerView"), "取消订单").getVisibility() == View.GONE));
    }

    @Test
    public void textMessageIsSentAndTheReplyShows() throws Exception {
        openUserCentre();
        // Only paths recorded after this index come from this test, so earlier requests cannot
        // satisfy the wait below.
        int before = server.paths.size();
        tab("user_center_tabitem_client");
        assertTrue(Host.await(() -> Host.find(view("clientRecyclerView"), "联系客服") != null));
        // The test waits for the message-list request after the tab switch and for the refresh to
        // end, so the send does not overlap the initial load.
        assertTrue(Host.await(() -> server.paths.subList(before, server.paths.size()).contains("/v2/own/cs-message/list") && !refreshing("clientRefreshLayout")));
        Host.<android.widget.EditText>view("playerInput").setText("充值没到账");
        click("btnSendText");
        assertTrue(Host.await(() -> Host.find(view("clientRecyclerView"), "充值没到账") != null));
        // The server's reply shows only once a pull reloads the message list.
        pull("clientRefreshLayout");
        assertTrue(Host.await(() -> Host.find(view("clientRecyclerView"), "客服已收到您的留言：充值没到账") != null));
    }

    @Test
    public void giftIsDrawnAndItsCodeShows() throws Exception {
        openUserCentre();
        tab("user_center_tabitem_gift");
        assertTrue(Host.await(() -> Host.find(view("giftRecyclerView"), "领取") != null && !refreshing("giftSwipeRefreshLayout")));
        // Exactly one item decoration must be on the gift list once the tab has loaded.
        assertEquals(1, Reflect.on(view("giftRecyclerView")).<List<?>>get("mDecorations").size());
        Host.find(view("giftRecyclerView"), "领取").performClick();
        // Drawing a gift stores a code in the account's giftCodes. The first stored value must
        // then appear on screen after its label.
        assertTrue(Host.await(() -> !mAccount.giftCodes.isEmpty()));
        String code = mAccount.giftCodes.values().iterator().next();
        assertTrue(Host.await(() -> Host.find(view("giftRecyclerView"), "礼包码：" + code) != null));
    }

    @Test
    public void cardsShowAndAPullShowsANewOne() throws Exception {
        openUserCentre();
        tab("user_center_tabitem_card");
        assertTrue(Host.await(() -> Host.find(view("cardRecyclerView"), "新人礼券") != null && !refreshing("cardSwipeRefreshLayout")));
        // A copy of the first coupon with id 2 and a new name is added on the server side. It can
        // only appear after the pull reloads the cards.
        mAccount.coupons.add(new JSONObject(mAccount.coupons.get(0).toString()).put("id", 2).put("couponName", "回归礼券"));
        pull("cardSwipeRefreshLayout");
        assertTrue(Host.await(() -> Host.find(view("cardRecyclerView"), "回归礼券") != null));
    }

    @Test
    public void logoutIsConfirmedAndTheGameIsTold() throws Exception {
        // The recorder is registered before the centre opens so that it sees the logout event.
        UnionStartTest.Recorder recorder = new UnionStartTest.Recorder();
        SDKLifecycle.manager().registerLifecycle(recorder);
        openUserCentre();
        click("btnOpenExitLogin");
        // Confirming the dialog logs out. The game's lifecycle gets "logout:true", the SDK reports
        // no login and the floater is detached.
        assertTrue(Host.await(() -> Host.clickInDialog(screen(), "game_activity_user_center_logout_dialog_fragment", "确定")));
        assertTrue(Host.await(() -> recorder.events.contains("logout:true")));
        assertFalse(DelegateGame.defaultSdk().isLogined());
        View floater = ((Map<?, View>) Reflect.on(FloaterIcon.class).get("views")).get(game);
        assertTrue(floater.getParent() == null);
    }
}
