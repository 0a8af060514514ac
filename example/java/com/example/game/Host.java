package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytelix.game.Constants;
import com.cytelix.game.app.Dctivity;
import com.cytelix.game.plugin.channel.selfgame.widget.InputLayout;
import com.cytelix.game.util.BGUIHelper;

import org.joor.Reflect;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import gameserver.GameServer;

/**
 * What the Android host does for the example under Robolectric, which starts no activity by
 * itself: it starts the game server's stand-in and points the SDK's host setting (manifest
 * meta-data) at it, allows the permissions the SDK asks for, runs the main looper while the SDK works, builds each activity that a running
 * activity starts, and hands each finished activity's result back to the one that asked for it.
 */
public final class Host {

    /** A started activity and who started it. */
    public static final class Started {
        public final ActivityController<? extends Activity> controller;
        final Activity parent;
        final Intent intent;
        final int requestCode;

        Started(ActivityController<? extends Activity> controller, Activity parent, Intent intent, int requestCode) {
            this.controller = controller;
            this.parent = parent;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private static final List<Activity> sRunning = new ArrayList<>();
    private static final Map<Activity, ActivityController<? extends Activity>> sControllers = new HashMap<>();
    private static final Set<Activity> sPaused = new HashSet<>();
    public static final List<Started> started = new ArrayList<>();

    public static GameServer server() throws IOException {
        GameServer server = GameServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(Constants.HOST_KEY, server.url());
        // The player allows what the SDK asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sRunning.clear();
        sControllers.clear();
        sPaused.clear();
        started.clear();
        return server;
    }

    /** Lets the host run an activity built and set up by the caller. */
    public static <T extends Activity> T run(ActivityController<T> controller) {
        sRunning.add(controller.get());
        sControllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The SDK screen on top, or null. */
    public static Activity screen() {
        return top(Dctivity.class);
    }

    /** The Dctivity.Dynamic screen on top. */
    public static <T> T dynamic() {
        return Reflect.on(screen()).field("mDynamic").get();
    }

    public static <T extends View> T view(String id) {
        return screen().findViewById(BGUIHelper.ID(id));
    }

    /** The player types into an input row. */
    public static void type(String id, String text) {
        ((InputLayout) view(id)).editText().setText(text);
    }

    /** The player taps a view; false when it does nothing. */
    public static boolean click(String id) {
        return view(id).performClick();
    }

    /** The player taps the label of an input row, such as "获取验证码". */
    public static boolean tapLabel(String id) {
        return ((InputLayout) view(id)).textView().performClick();
    }

    /** The first text view under root whose text contains the text, or null. */
    public static TextView find(View root, String text) {
        return find(root, text, false);
    }

    /** With button set, only a clickable view whose whole text is the text. */
    private static TextView find(View root, String text, boolean button) {
        if (root instanceof TextView && (button ? root.isClickable() && ((TextView) root).getText().toString().equals(text)
                : ((TextView) root).getText().toString().contains(text))) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text, button);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The player taps the button with this text in the dialog shown under the tag. */
    public static boolean clickInDialog(Activity activity, String tag, String text) {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        if (dialog == null || dialog.getDialog() == null) return false;
        TextView button = find(dialog.getDialog().getWindow().getDecorView(), text, true);
        return button != null && button.performClick();
    }

    /** Whether the view and all its parents show. */
    public static boolean shows(String id) {
        View view = view(id);
        for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    /** The last started activity of this class that still runs, or null. */
    public static <T extends Activity> T top(Class<T> type) {
        for (int i = sRunning.size() - 1; i >= 0; i--) {
            if (type.isInstance(sRunning.get(i))) return type.cast(sRunning.get(i));
        }
        return null;
    }

    /**
     * Runs the main looper and the activities until the condition holds, for at most ten seconds
     * of the looper's clock.
     */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            step();
            if (condition.call()) return true;
            Thread.sleep(5);
        }
        return false;
    }

    /**
     * Robolectric keeps one list of started activities for the whole app, so each start is taken
     * as made by the top activity that still runs.
     */
    private static void step() throws Exception {
        if (sRunning.isEmpty()) return;
        ShadowActivity shadow = shadowOf(sRunning.get(0));
        ShadowActivity.IntentForResult next;
        while ((next = shadow.getNextStartedActivityForResult()) != null) {
            Intent intent = next.intent;
            Activity parent = topRunning();
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(parent.getPackageName())) {
                // An intent for another app (browser, settings, gallery, installer): Robolectric has none.
                continue;
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (sControllers.containsKey(parent) && !parent.isFinishing() && sPaused.add(parent)) sControllers.get(parent).pause();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(new Started(controller, parent, intent, next.requestCode));
            run(controller);
        }
        while (shadow.getNextStartedActivity() != null) {
        }
        for (Started item : new ArrayList<>(started)) {
            Activity activity = item.controller.get();
            if (!activity.isFinishing() || !sRunning.contains(activity)) continue;
            sRunning.remove(activity);
            if (item.requestCode >= 0 && sRunning.contains(item.parent)) {
                ShadowActivity finished = shadowOf(activity);
                shadowOf(item.parent).receiveResult(item.intent, finished.getResultCode(), finished.getResultIntent());
            }
            item.controller.pause().stop().destroy();
            sControllers.remove(activity);
            Activity top = topRunning();
            if (sControllers.containsKey(top) && !top.isFinishing() && sPaused.remove(top)) sControllers.get(top).resume();
        }
    }

    private static Activity topRunning() {
        for (int i = sRunning.size() - 1; i > 0; i--) {
            if (!sRunning.get(i).isFinishing()) return sRunning.get(i);
        }
        return sRunning.get(0);
    }
}
