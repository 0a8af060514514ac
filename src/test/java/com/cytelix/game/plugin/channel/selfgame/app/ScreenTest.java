package com.cytelix.game.plugin.channel.selfgame.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.cytelix.game.core.DroidSdk;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.db.Sqlite;
import com.example.game.GameActivity;
import com.example.game.GameApplication;
import com.example.game.Host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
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

    @Before
    public void startGame() throws Exception {
        server = Host.server();
        game = Host.run(Robolectric.buildActivity(GameActivity.class).setup());
        DroidSdk.Game.init(game, new SDKParam(), succ("init"), failed("init"));
        assertTrue(Host.await(() -> answers.contains("init succ")));
        answers.clear();
        Sqlite.database().getSqLiteOpenHelper().getWritableDatabase().delete("userTable", null, null);
    }

    protected Consumer<SDKParam> succ(String call) {
        return param -> answers.add(call + " succ");
    }

    protected Consumer<String> failed(String call) {
        return message -> answers.add(call + " failed " + message);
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
