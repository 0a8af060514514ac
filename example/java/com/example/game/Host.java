package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cytelix.game.Constants;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import gameserver.GameServer;

/**
 * What the Android host does for the example under Robolectric: it starts the game server's
 * stand-in, points the SDK's host setting (manifest meta-data) at it, and runs the main looper
 * while the SDK works.
 */
public final class Host {

    public static GameServer server() throws IOException {
        GameServer server = GameServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(Constants.HOST_KEY, server.url());
        return server;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            if (condition.call()) return true;
            Thread.sleep(10);
        }
        return false;
    }
}
