package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/**
 * Starts the example game under Robolectric, the Android host here, presses each of its buttons
 * in turn and prints what the SDK answers. Run it with the command the README gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ExampleLauncher {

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

    @Test
    public void run() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        for (String call : new String[]{"init", "login", "role", "pay", "execute", "logout", "exit"}) {
            game.log("> " + call);
            button(game.getWindow().getDecorView(), call).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        game.log("done");
    }
}
