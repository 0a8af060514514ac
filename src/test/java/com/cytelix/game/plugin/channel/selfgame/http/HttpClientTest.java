/*
 * Runs the channel HTTP client against the local game server and checks both register and login
 * answers and the local saved-account database. call() subscribes on the io scheduler, delivers on
 * the main thread and returns the first result. Errors are dropped, so a failed request shows up
 * as a failing await rather than an exception.
 */
package com.cytelix.game.plugin.channel.selfgame.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytelix.game.Constants;
import com.cytelix.game.plugin.channel.selfgame.db.DBGame;
import com.cytelix.game.plugin.channel.selfgame.component.login.LoginContract;
import com.cytelix.game.plugin.channel.selfgame.json.JsonUser;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;
import com.example.game.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private GameServer mServer;

    @Before
    public void setUp() throws Exception {
        // The application must be attached to Constants before the client or the database is used.
        Constants.attachApplication(RuntimeEnvironment.getApplication());
        mServer = Host.server();
    }

    private JsonUser call(com.cytelix.game.rxlite.Publisher<JsonUser> publisher) throws Exception {
        List<JsonUser> result = new ArrayList<>();
        // Errors are swallowed. If no result arrives, the await below fails instead.
        publisher.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result::add, e -> { });
        assertTrue(Host.await(() -> !result.isEmpty()));
        return result.get(0);
    }

    @Test
    public void registeredNameLogsInWithItsSecretPassword() throws Exception {
        String name = "player" + System.nanoTime();
        // The password contains a quote and a backslash to show it reaches the server unchanged
        // through encoding.
        JsonUser registered = call(HttpClient.manager().nameRegister(name, "se\"cret\\1"));
        assertTrue(registered.message(), registered.success());
        assertEquals("se\"cret\\1", mServer.accounts.get(name).password);

        JsonUser user = call(HttpClient.manager().login(name, "se\"cret\\1"));
        assertTrue(user.message(), user.success());
        assertEquals(registered.getUserId(), user.getUserId());
        assertFalse(user.getToken().isEmpty());

        // A wrong password and an unknown account give different failure messages.
        JsonUser wrong = call(HttpClient.manager().login(name, "other"));
        assertEquals("密码错误", wrong.message());
        JsonUser unknown = call(HttpClient.manager().login("nobody" + System.nanoTime(), "secret1"));
        assertFalse(unknown.success());
        assertEquals("账号不存在", unknown.message());
    }

    @Test
    public void savedAccountIsReadBackAndReplacedByName() {
        DBGame.createDataBase();
        // Two rows share the name "alice" with different uids, and the second passes null for two
        // fields. Only the later row is read back, so saving under an existing name replaces the
        // older entry.
        DBGame.writeChannelUserInfoToDataBase("1001", "open", "", "1001", "t1", "alice", "pw1", "勇者", "一区", "", "", "", "", "");
        DBGame.writeChannelUserInfoToDataBase("1002", "open", "", "1002", "t2", "alice", "pw2", null, null, "", "", "", "", "");
        List<LoginContract.User> users = new ArrayList<>();
        for (LoginContract.User user : DBGame.getChannelUserInfoFromDataBase()) if (user.getName().equals("alice")) users.add(user);
        assertEquals(1, users.size());
        assertEquals("1002", users.get(0).getUid());
        assertEquals("pw2", users.get(0).getPassword());
    }
}
