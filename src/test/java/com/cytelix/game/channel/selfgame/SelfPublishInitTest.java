/*
 * Robolectric tests of DroidSdk.Game.init on the self-publish route, run against Host's GameServer
 * inside GameApplication. setUp resets HardChannelSplash's static init flag and starts a game
 * activity, and init() records each answer as succ or as failed with its message. One test checks
 * that the own init endpoint is called before the active endpoint and that the splash finishes.
 * The other empties the server's package list and expects a toast and repeated init requests, with
 * no answer.
 */
package com.cytelix.game.channel.selfgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytelix.game.channel.hardgame.HardChannelSplash;
import com.cytelix.game.core.DroidSdk;
import com.cytelix.game.core.param.SDKParam;
import com.example.game.GameActivity;
import com.example.game.GameApplication;
import com.example.game.Host;

import org.joor.Reflect;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class SelfPublishInitTest {

    private GameServer mServer;
    private GameActivity mGame;
    private final List<String> mAnswers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mServer = Host.server();
        Reflect.on(HardChannelSplash.class).set("mInitSuccess", false);
        mGame = Host.run(Robolectric.buildActivity(GameActivity.class).setup());
    }

    private void init() {
        DroidSdk.Game.init(mGame, new SDKParam(), param -> mAnswers.add("succ"), message -> mAnswers.add("failed " + message));
    }

    @Test
    public void initRunsTheSplashOnTheOwnEndpointsThenTheGameGetsSucc() throws Exception {
        // The path count is taken first so that only requests from this init are examined.
        int before = mServer.paths.size();
        init();
        assertTrue(Host.await(() -> !mAnswers.isEmpty()));
        // Runs the main looper 5 s longer so the splash can finish and any late second answer
        // would show up.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("[succ]", mAnswers.toString());
        List<String> paths = mServer.paths.subList(before, mServer.paths.size());
        assertTrue(paths.toString(), paths.indexOf("/v2/own/android/init") < paths.indexOf("/v2/own/active"));
        // The second activity Host recorded as started must be finishing once init has answered.
        assertTrue(Host.started.get(1).controller.get().isFinishing());
    }

    @Test
    public void refusedInitShowsTheServersMessageAndAsksAgain() throws Exception {
        mServer.packages.clear();
        try {
            init();
            assertFalse(Host.await(() -> !mAnswers.isEmpty()));
            // The toast shows the server's refusal text for the unknown package.
            assertEquals("未知的游戏包:pkg-ac3a344fc2d3b7f5", ShadowToast.getTextOfLatestToast());
            assertTrue(mServer.paths.stream().filter("/v2/own/android/init"::equals).count() > 1);
        } finally {
            // Put back in finally so the package is present for later tests even when an assertion
            // fails.
            mServer.packages.add("pkg-ac3a344fc2d3b7f5");
        }
    }
}
