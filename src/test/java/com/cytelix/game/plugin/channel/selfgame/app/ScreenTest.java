package com.cytelix.game.plugin.channel.selfgame.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.cytelix.game.channel.hardgame.HardChannelSplash;
import com.cytelix.game.compat.DateCompat;
import com.cytelix.game.core.DroidSdk;
import com.cytelix.game.core.union.UnionGame;
import com.cytelix.game.plugin.channel.selfgame.DelegateGame;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.db.Sqlite;
import com.cytelix.game.preference.Preferences;
import com.example.game.GameActivity;
import com.example.game.GameApplication;
import com.example.game.Host;

import org.joor.Reflect;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import gameserver.GameServer;

/**
 * The example game, started and initialised against the server stand-in, and a player's hands on
 * the SDK's screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public abstract class ScreenTest {

    protected GameServer server;
    protected GameActivity game;
    protected final List<String> answers = new ArrayList<>();

    private String mConfig;

    @Before
    public void startGame() throws Exception {
        server = Host.server();
        mConfig = server.config.toString();
        game = Host.run(Robolectric.buildActivity(GameActivity.class).setup());
        init();
        Sqlite.database().getSqLiteOpenHelper().getWritableDatabase().delete("userTable", null, null);
        // The player has seen today's once-a-day prompts; a test that wants one clears its day.
        Preferences.system().setLong(DateCompat.today(), "show_mobile_tip_time");
        Preferences.system().setLong(DateCompat.today(), "show_identity_tip_time");
    }

    /** A player for whom the once-a-day prompt under this key was never stored. */
    protected void forgetPromptDay(String key) {
        Reflect.on(Preferences.class).set("sCache", null);
        game.getSharedPreferences(Reflect.on(Preferences.class).<String>get("SYSTEM_CACHE_NAME"), 0).edit().remove(key).commit();
    }

    /** Config changes made by a test end with it. */
    @After
    public void restoreConfig() throws Exception {
        JSONObject config = new JSONObject(mConfig);
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            server.config.put(key, config.get(key));
        }
        server.config.remove("lamp");
        // A route built by a test made its own DelegateGame the default one: the game's comes back.
        Object publish = Reflect.on(Proxy.getInvocationHandler(Reflect.on(UnionGame.create()).field("mPublishSdk").get())).field("mTarget").get();
        Reflect.on(DelegateGame.class).set("selfChannelGame", Reflect.on(publish).field("mChannelSdk").get());
    }

    /** The param of the last succ. */
    protected SDKParam result;

    protected Consumer<SDKParam> succ(String call) {
        return param -> {
            result = param;
            answers.add(call + " succ");
        };
    }

    protected Consumer<String> failed(String call) {
        return message -> answers.add(call + " failed " + message);
    }

    /** Inits the SDK, its splash included, so that it reads the stand-in's config again. */
    protected void init() throws Exception {
        Reflect.on(HardChannelSplash.class).set("mInitSuccess", false);
        DroidSdk.Game.init(game, new SDKParam(), succ("init"), failed("init"));
        assertTrue(Host.await(() -> answers.contains("init succ")));
        answers.clear();
    }

    /** Logs in by quick register on the login screen. */
    protected void login() throws Exception {
        DroidSdk.Game.login(game, new SDKParam(), succ("login"), failed("login"));
        assertTrue(Host.await(() -> screen() != null && shows("btnQuickRegisterInFirstLoginPage")));
        click("btnQuickRegisterInFirstLoginPage");
        assertTrue(Host.await(() -> answers.contains("login succ") && screen() == null));
        answers.clear();
    }

    protected Activity screen() {
        return Host.screen();
    }

    protected <T> T dynamic() {
        return Host.dynamic();
    }

    protected <T extends View> T view(String id) {
        return Host.view(id);
    }

    protected void type(String id, String text) {
        Host.type(id, text);
    }

    protected void click(String id) {
        assertTrue(id, Host.click(id));
    }

    protected void tapLabel(String id) {
        assertTrue(id, Host.tapLabel(id));
    }

    protected boolean shows(String id) {
        return Host.shows(id);
    }
}
