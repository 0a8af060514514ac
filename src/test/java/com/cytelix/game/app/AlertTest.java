/*
 * Robolectric tests of the alert dialogs. Each one shows an alert in a bare activity, lets the
 * main looper run, then finds views by their text through Host and clicks them. They check that
 * button callbacks fire and the dialog fragment goes away, and that HTML content keeps tappable
 * links in three alert kinds. They also check that dismiss works, that an outside tap still
 * cancels after re-showing, and that typed input reaches the button callback.
 */
package com.cytelix.game.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.text.method.LinkMovementMethod;

import com.cytelix.game.plugin.channel.selfgame.alert.AlertUpdate;
import com.cytelix.game.plugin.channel.selfgame.common.alert.AlertAnd;

import com.example.game.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {

    private static void idle() {
        // Runs main-looper tasks due in the next 500 ms, so posted shows, animations and
        // dismissals finish before the test looks.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void appleAlertCallsBackTheClickedButtonAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        Alert alert = new AlertApple().setTitle("温馨提示").setContent("内容")
                .setPositiveButton("确定", (v, a) -> clicks.add("positive"))
                .setNegativeButton("取消", (v, a) -> clicks.add("negative"))
                .show(activity, "apple");
        idle();
        // Looks up the button by its label inside the dialog's window and clicks it as a user
        // would.
        Host.find(alert.getDialog().getWindow().getDecorView(), "确定").performClick();
        idle();
        assertEquals("[positive]", clicks.toString());
        // After the click no fragment is tagged apple, which shows that the alert dismissed
        // itself.
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("apple"));
    }

    @Test
    public void htmlContentKeepsItsLinksTappable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String html = "请阅读<a href=\"https://example.com\">用户协议</a>";
        // The same HTML string goes to three alert kinds, each shown before one shared idle().
        AlertUpdate update = new AlertUpdate().setContent(html, Color.BLACK, true);
        update.show(activity, "update");
        AlertAnd and = new AlertAnd(activity).setContent(html, Color.BLACK, true);
        and.show();
        Alert android = new AlertAndroid().setContent(html, Color.BLACK, true).show(activity, "android");
        idle();
        // LinkMovementMethod on the text view is what makes the anchor respond to taps.
        assertTrue(Host.find(android.getDialog().getWindow().getDecorView(), "用户协议").getMovementMethod() instanceof LinkMovementMethod);
        assertTrue(Host.find(update.getDialog().getWindow().getDecorView(), "用户协议").getMovementMethod() instanceof LinkMovementMethod);
        assertTrue(Host.find(and.getWindow().getDecorView(), "用户协议").getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void alertsCloseWithoutAViewAndCancelOnAnOutsideTapWhenShownAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The out-animator calls done at once, so dismiss completes without any animation running.
        Alert plain = new Alert().setAlertOutAnimatorExecutor((view, done) -> done.run()).show(activity, "plain");
        idle();
        plain.dismiss();
        idle();
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("plain"));
        Alert loading = new AlertLoading().setCanceledOnTouchOutside(true);
        loading.show(activity, "loading");
        idle();
        // Clicking the loading alert's root view models the outside tap that cancels it.
        loading.getView().performClick();
        idle();
        // The same instance is shown again, and its view must still be clickable so outside taps
        // keep cancelling.
        loading.show(activity, "loading");
        idle();
        assertTrue(loading.getView().isClickable());
    }

    @Test
    public void inputAlertHandsBackTheTypedText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> typed = new ArrayList<>();
        // The callback casts its alert argument back to AlertInput to read the edit text at click
        // time.
        AlertInput alert = new AlertInput().setTitle("输入").setHint("名字")
                .setPositiveButton("确定", (v, a) -> typed.add(((AlertInput) a).getEditText().getText().toString()))
                .setNegativeButton("取消", (v, a) -> typed.add("cancel"));
        alert.show(activity, "input");
        idle();
        // Text is set after showing and idling, so the view exists; the positive callback must see
        // this value.
        alert.getEditText().setText("星辰");
        Host.find(alert.getDialog().getWindow().getDecorView(), "确定").performClick();
        idle();
        assertEquals("[星辰]", typed.toString());
    }
}
