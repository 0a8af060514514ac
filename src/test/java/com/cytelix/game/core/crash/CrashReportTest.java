/*
 * Checks that an uncaught exception passed to CrashHandler starts CrashService, and that the
 * service delivers a report to the shared game server holding the error text and the device
 * fields. NoExit turns the handler's process exit into a SecurityException so the test can go on.
 * The started-service intent that Robolectric recorded is then replayed by building the service.
 * The test finally polls the server's report list until it grows past its size before the crash.
 */
package com.cytelix.game.core.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.cytelix.game.Constants;
import com.example.game.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.util.Map;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    /** Keeps the handler's System.exit from ending the test run. */
    public static final class NoExit extends SecurityManager {
        /**
         * Allows every other permission check, so only exit is blocked while NoExit is installed.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // Throwing here stops System.exit before the process ends; the caller catches this
            // exception and carries on.
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void uncaughtExceptionIsReportedWithEachDeviceField() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Constants.attachApplication(app);
        GameServer server = Host.server();
        // Reports from earlier tests stay on the shared server, so the new report must push the
        // count past this value.
        int before = server.reports.size();

        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            new CrashHandler(app).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (SecurityException expected) {
        } finally {
            // Puts the earlier security manager back even when the handler throws, so NoExit does
            // not outlive this test.
            System.setSecurityManager(previous);
        }
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(CrashService.class.getName(), intent.getComponent().getClassName());

        Robolectric.buildService(CrashService.class, intent).create().startCommand(0, 1);
        // The report arrives asynchronously, so the test waits through Host.await instead of
        // checking straight away.
        assertTrue(Host.await(() -> server.reports.size() > before));
        Map<String, String> report = server.reports.get(server.reports.size() - 1);
        assertTrue(report.get("error").contains("boom"));
        JSONObject context = new JSONObject(report.get("context"));
        // Device fields are expected with every space removed, e.g. a product value "my phone"
        // must arrive as "myphone"; osVersion is the SDK int written as a string.
        assertEquals(Build.VERSION.RELEASE.replace(" ", ""), context.getString("os"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), context.getString("osVersion"));
        assertEquals(Build.PRODUCT.replace(" ", ""), context.getString("product"));
        assertEquals(Build.MANUFACTURER.replace(" ", ""), context.getString("manufacture"));
    }
}
