/*
 * Runs PublishGame against the local game server through ScreenTest's callbacks. publish()
 * prepares a game that has initialised and logged in: it checks that init hit both publish init
 * paths, that the returned user id matches the server's token owner, and then clears answers so
 * each test sees only its own callbacks. The tests then cover login logging, an unreadable login
 * answer, pay and role reporting.
 */
package com.cytelix.game.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytelix.game.Constants;
import com.cytelix.game.channel.hardgame.HardChannelSplash;
import com.cytelix.game.core.param.PayParam;
import com.cytelix.game.core.param.RoleParam;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.plugin.channel.selfgame.app.ScreenTest;
import com.cytelix.game.publish.http.PublishHttpClient;
import com.example.game.Host;

import org.joor.Reflect;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

public class PublishGameTest extends ScreenTest {

    /** The publish route, as a packaging that names PublishGame would have it. */
    private PublishGame publish() throws Exception {
        PublishGame game = new PublishGame();
        // mInitSuccess is static, and a value left by an earlier test would let init skip its
        // server calls.
        Reflect.on(HardChannelSplash.class).set("mInitSuccess", false);
        int before = server.paths.size();
        game.init(this.game, new SDKParam(), succ("init"), failed("init"));
        assertTrue(Host.await(() -> answers.contains("init succ")));
        assertTrue(server.paths.subList(before, server.paths.size()).contains("/v2/publish/android/init"));
        assertTrue(server.paths.subList(before, server.paths.size()).contains("/v2/publish/active"));
        game.login(this.game, new SDKParam(), succ("login"), failed("login"));
        assertTrue(Host.await(() -> answers.contains("login succ")));
        // result holds the UserParam passed to the login success callback. Its id must be the uid
        // the server stored under its token.
        assertEquals(server.tokens.get(((UserParam) result).getUserToken()).uid, ((UserParam) result).getUserId());
        answers.clear();
        return game;
    }

    @Test
    public void initAndLoginGiveTheGameTheServersUser() throws Exception {
        List<String> logged = Collections.synchronizedList(new ArrayList<>());
        // Collects the messages OkHttp writes to java.util.logging. The handler is removed in
        // finally so it does not leak into other tests.
        Handler handler = new Handler() {
            public void publish(LogRecord record) { logged.add(record.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(handler);
        try {
            publish();
        } finally {
            Logger.getLogger(OkHttpClient.class.getName()).removeHandler(handler);
        }
        assertTrue(server.paths.contains("/v2/hardcore/login"));
        assertTrue(server.paths.contains("/v2/publish/login"));
        // The login path appears in the logged text, but no "openId=" parameter does.
        assertTrue(logged.toString(), logged.toString().contains("/v2/publish/login") && !logged.toString().contains("openId="));
    }

    @Test
    public void anUnreadableLoginAnswerReachesTheGame() throws Exception {
        PublishGame game = publish();
        Reflect client = Reflect.on(PublishHttpClient.httpClient());
        // Re-points the publish client at the server's download/ path, whose answer login cannot
        // parse. The finally block restores the normal publish host so later tests are unaffected.
        client.call("initOkHttpClientAndRetrofit2", server.url() + "download/");
        try {
            game.login(this.game, new SDKParam(), succ("login"), failed("login"));
            assertTrue(Host.await(() -> !answers.isEmpty()));
            // The unreadable answer reaches the game's failed callback with the message 登录失败.
            assertEquals("[login failed 登录失败]", answers.toString());
        } finally {
            client.call("initOkHttpClientAndRetrofit2", Constants.Publish.getHost());
        }
    }

    @Test
    public void payMakesAnOrderThenTheChannelPays() throws Exception {
        PublishGame game = publish();
        int orders = server.orders.size();
        // The server order must carry the game's order id as cpOid. The channel payment then ends
        // as a failure with 支付未完成.
        game.pay(this.game, new PayParam().setOrderId("cp-9").setProductName("60钻石").setProductAmount("6.00").setBuyCount(1),
                succ("pay"), failed("pay"));
        assertTrue(Host.await(() -> !answers.isEmpty()));
        assertEquals("[pay failed 支付未完成]", answers.toString());
        JSONObject order = (JSONObject) server.orders.values().toArray()[orders];
        assertEquals("cp-9", order.getString("cpOid"));
    }

    @Test
    public void roleIsReported() throws Exception {
        PublishGame game = publish();
        int roles = server.roles.size();
        game.role(this.game, new RoleParam().setServerId("1").setServerName("一区").setRoleId("r1").setRoleName("勇者"),
                succ("role"), failed("role"));
        assertTrue(Host.await(() -> !answers.isEmpty()));
        assertEquals("[role succ]", answers.toString());
        // The new role is read at the index equal to the role count taken before the report.
        assertEquals("勇者", server.roles.get(roles).get("roleName"));
    }
}
