/*
 * Drives HardChannelGame end to end against ScreenTest's server in three flows. Init offers an
 * update that the user ignores. Login opens the self login screen. A channel login is followed by
 * paying through the pay and H5 pay screens. Each test builds a fresh game through hardGame(),
 * which resets HardChannelSplash's static init flag by reflection so that init runs again.
 */
package com.cytelix.game.channel.hardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytelix.game.core.param.PayParam;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.plugin.channel.selfgame.app.LoginActivity;
import com.cytelix.game.plugin.channel.selfgame.app.PayActivity;
import com.cytelix.game.plugin.channel.selfgame.app.H5PayActivity;
import com.cytelix.game.plugin.channel.selfgame.app.ScreenTest;
import com.cytelix.game.preference.Preferences;
import com.example.game.Host;

import org.joor.Reflect;
import org.json.JSONObject;
import org.junit.Test;

public class HardChannelGameTest extends ScreenTest {

    /** The hard-core route, as a packaging that names HardChannelGame would have it. */
    private HardChannelGame hardGame() throws Exception {
        // mInitSuccess is static, so without this reset one test's successful init would carry
        // over to the next.
        Reflect.on(HardChannelSplash.class).set("mInitSuccess", false);
        HardChannelGame game = new HardChannelGame();
        game.init(this.game, new SDKParam(), succ("init"), failed("init"));
        return game;
    }

    @Test
    public void initOffersTheUpdateAndGoesOnWhenItIsIgnored() throws Exception {
        // The server offers version 2 with a download url while the stored ignored version is 0,
        // so the update dialog appears.
        server.config.getJSONObject("package").put("versionCode", 2).put("url", server.url() + "download/game.apk");
        Preferences.system().setInteger(0, "publish-ignore-version");
        hardGame();
        assertTrue(Host.await(() -> Host.screen() != null && Host.clickInDialog(Host.screen(), "game_update_dialog", "忽略该版")));
        assertTrue(Host.await(() -> answers.contains("init succ")));
        // Choosing ignore stores the offered version code 2 under publish-ignore-version.
        assertEquals(2, Preferences.system().getInteger(0, "publish-ignore-version"));
        assertTrue(server.paths.contains("/v2/hardcore/android/init"));
    }

    @Test
    public void loginWayZeroOpensTheSelfLoginScreen() throws Exception {
        HardChannelGame game = hardGame();
        assertTrue(Host.await(() -> answers.contains("init succ")));
        game.login(this.game, new SDKParam(), succ("login"), failed("login"));
        assertTrue(Host.await(() -> Host.screen() != null && Host.dynamic() instanceof LoginActivity));
    }

    @Test
    public void channelLoginThenSelfRechargeThroughThePayScreen() throws Exception {
        // loginWay 1 and switchPay 1 in the server config steer the game to channel login and to
        // its own recharge screen.
        server.config.put("loginWay", 1).put("switchPay", 1);
        HardChannelGame game = hardGame();
        assertTrue(Host.await(() -> answers.contains("init succ")));
        game.login(this.game, new SDKParam(), succ("login"), failed("login"));
        assertTrue(Host.await(() -> answers.contains("login succ")));
        assertTrue(String.valueOf(result.get("certificate")).startsWith("standin-"));
        answers.clear();
        // The order count is taken before paying so the orders made by this flow can be counted.
        int orders = server.orders.size();
        game.pay(this.game, new PayParam().setProductId("d60").setProductName("60钻石").setProductAmount("6.00").setBuyCount(1),
                succ("pay"), failed("pay"));
        assertTrue(Host.await(() -> Host.screen() != null && Host.dynamic() instanceof PayActivity && Host.shows("btnDoAlipay")));
        Host.click("btnDoAlipay");
        assertTrue(Host.await(() -> Host.dynamic() instanceof H5PayActivity));
        ((JSONObject) server.orders.values().toArray()[server.orders.size() - 1]).put("state", 2);
        // The last server order was just set to state 2; closing the H5 screen then ends in pay
        // succ.
        Host.click("btnCloseH5Pay");
        assertTrue(Host.await(() -> !answers.isEmpty()));
        assertEquals("[pay succ]", answers.toString());
        // The pay flow leaves exactly two new orders on the server.
        assertEquals(orders + 2, server.orders.size());
    }
}
