/*
 * Checks that launching the example GameActivity wires up the SDK: Constants holds the application
 * and the activity, CrashHandler becomes the default uncaught-exception handler, and DroidSdk.Game
 * and DroidSdk.Activity are the same object. Recorder is a lifecycle listener registered with
 * SDKLifecycle's manager, and it stores a string for resume and for each result callback. The
 * tests read these strings to see which events reached the listeners. The second test checks that
 * a listener registering another listener from inside a callback does not stop the remaining
 * listeners from being called.
 */
package com.cytelix.game.core.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.cytelix.game.Constants;
import com.cytelix.game.bus.EventPublisher;
import com.cytelix.game.core.DroidSdk;
import com.cytelix.game.core.crash.CrashHandler;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.lifecycle.SDKLifecycle;
import com.example.game.GameActivity;
import com.example.game.GameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class UnionStartTest {

    /**
     * Records the events it is told of.
     */
    public static class Recorder implements SDKLifecycle.Lifecycle {
        /**
         * Entries look like "resume:GameActivity" or "login:true"; callbacks with empty bodies add
         * nothing.
         */
        public final List<String> events = new ArrayList<>();

        public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) { }
        public void onRequestPermissionsResult(Activity a, int requestCode, String[] p, int[] g) { }
        public void onNewIntent(Activity a, Intent data) { }
        public void onCreate(Activity a) { }
        public void onRestart(Activity a) { }
        public void onStart(Activity a) { }
        public void onStop(Activity a) { }
        public void onResume(Activity a) { events.add("resume:" + a.getClass().getSimpleName()); }
        public void onPause(Activity a) { }
        public void onDestroy(Activity a) { }
        public void onConfigurationChanged(Activity a, Configuration c) { }
        public void onInitResult(boolean ret, SDKParam param) { events.add("init:" + ret); }
        public void onLoginResult(boolean ret, SDKParam param) { events.add("login:" + ret); }
        public void onLogoutResult(boolean ret, SDKParam param) { events.add("logout:" + ret); }
        public void onPayResult(boolean ret, SDKParam param) { events.add("pay:" + ret); }
        public void onExitResult(boolean ret, SDKParam param) { events.add("exit:" + ret); }
        public void onRoleResult(boolean ret, SDKParam param) { events.add("role:" + ret); }
        public void onExecuteResult(boolean ret, SDKParam param) { events.add("execute:" + ret); }
        public void onPayStart(Activity a, SDKParam param) { events.add("payStart"); }
    }

    @Test
    public void theGameStartsTheSdkThroughDroidSdk() {
        Recorder recorder = new Recorder();
        // Registered before the activity is built, so the onResume that runs during setup is
        // recorded.
        SDKLifecycle.manager().registerLifecycle(recorder);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        assertSame(RuntimeEnvironment.getApplication(), Constants.getApplication());
        assertSame(activity, Constants.getActivity());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertSame(DroidSdk.Game, DroidSdk.Activity);

        // The test expects publishing 13 to end in a logout result, recorded as "logout:true".
        EventPublisher.instance().publish(13);
        // Runs the queued main-looper tasks so that callbacks posted by the publish are delivered
        // before the asserts.
        ShadowLooper.idleMainLooper();
        // The event list is the failure message, so a failed assert shows what did arrive.
        assertTrue(recorder.events.toString(), recorder.events.contains("resume:GameActivity"));
        assertTrue(recorder.events.toString(), recorder.events.contains("logout:true"));
    }

    @Test
    public void aListenerRegisteredDuringAnEventLeavesTheOthersTheirCall() {
        Recorder later = new Recorder();
        // This first listener adds a fresh Recorder while onExitResult is being dispatched, so the
        // dispatch must cope with the listener list changing during iteration.
        SDKLifecycle.manager().registerLifecycle(new Recorder() {
            @Override
            public void onExitResult(boolean ret, SDKParam param) {
                SDKLifecycle.manager().registerLifecycle(new Recorder());
            }
        }).registerLifecycle(later);
        SDKLifecycle.manager().lifecycle().onExitResult(true, new SDKParam());
        // later must get exactly one exit call; the Recorder added during dispatch records into
        // its own list, which is not checked.
        assertEquals("[exit:true]", later.events.toString());
    }
}
