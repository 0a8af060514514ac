/*
 * Drives the example game end to end: the test starts the server and registers the game activity
 * with Host, then, for each SDK call, it finds the button with that name, presses it, plays any
 * SDK screens the call opens and waits until the game's log shows an answer. If a call throws, the
 * throwable is logged and the loop moves on to the next call.
 */
package com.example.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * Starts the example game under Robolectric, the Android host here, presses each of its buttons
 * in turn and prints what the SDK answers. Run it with the command the README gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ExampleLauncher {

    /**
     * Searches the view tree depth first for the first Button whose whole text equals the given
     * text. Returns null when none matches, which makes the click in run throw and be logged as
     * that call's failure.
     */
    static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * An answer is any line appended by the game's succ or failed callbacks, such as "login succ
     * ..." for the call "login".
     */
    static boolean answered(GameActivity game, String call) {
        String log = game.mLog.getText().toString();
        return log.contains(call + " succ") || log.contains(call + " failed");
    }

    /**
     * The player's part on the SDK's screens.
     */
    static void play(GameActivity game, String call) throws Exception {
        // Each await returns false once its time runs out, so a login screen that never shows
        // skips the player's part instead of failing the call.
        if (call.equals("login") && Host.await(() -> Host.screen() != null && Host.shows("btnQuickRegisterInFirstLoginPage"))) {
            game.log("player: quick register");
            Host.click("btnQuickRegisterInFirstLoginPage");
            if (Host.await(() -> Host.screen() != null && Host.view("closeBindMobile") != null)) {
                game.log("player: closes the once-a-day bind-mobile prompt");
                Host.click("closeBindMobile");
            }
        }
        // These await results are not checked: a view that never appears makes the following click
        // throw, and run logs that throwable for this call.
        if (call.equals("pay") && Host.await(() -> Host.screen() != null && Host.shows("btnDoAlipay"))) {
            game.log("player: pays with Alipay, closes the pay page without paying, closes the order");
            Host.click("btnDoAlipay");
            Host.await(() -> Host.screen() != null && Host.shows("btnCloseH5Pay"));
            Host.click("btnCloseH5Pay");
            Host.await(() -> Host.screen() != null && Host.shows("btnCancelPay1"));
            Host.click("btnCancelPay1");
        }
        if (call.equals("exit")) {
            game.log("player: confirms the exit");
            Host.await(() -> Host.clickInDialog(game, "game_activity_exit_dialog_fragment", "确定"));
        }
    }

    @Test
    public void run() throws Exception {
        // Host.server() clears Host's lists and writes the server url into the meta-data, so it
        // has to run before the game activity is handed to Host.run.
        System.out.println("[game] server stand-in at " + Host.server().url());
        GameActivity game = Host.run(Robolectric.buildActivity(GameActivity.class).setup());
        for (String call : new String[]{"init", "login", "role", "pay", "execute", "logout", "exit"}) {
            game.log("> " + call);
            try {
                button(game.getWindow().getDecorView(), call).performClick();
                play(game, call);
                if (!Host.await(() -> answered(game, call))) game.log(call + ": no answer");
            } catch (Throwable e) {
                game.log(call + ": " + e);
            }
        }
        game.log("done");
    }
}
