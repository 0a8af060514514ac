/*
 * Base for the plugin's screens: it resolves layouts and view ids by string name against the
 * plugin's application context, inflates and binds the content view with ButterKnife, and keeps
 * every countdown timer it starts. Subclasses call setContentView(String) in onCreate before
 * touching bound views, and start timers through timer() so that onDestroy can cancel them all and
 * release the ButterKnife binding.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;

import com.cytelix.game.app.Dctivity;
import com.cytelix.game.butterknife.ButterKnife;
import com.cytelix.game.butterknife.Unbinder;
import com.cytelix.game.compat.ResourceCompat;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Dctivity.Dynamic {

    /**
     * Every timer started by timer() is added here and never removed, so onDestroy cancels
     * finished and running timers alike.
     */
    private List<CountDownTimer> mTimers = new ArrayList<>();
    private Unbinder mUnbinder;

    public <T extends View> T findViewById(int id) {
        return that.findViewById(id);
    }

    public <T extends View> T findViewById(String id) {
        // The string name is turned into a numeric id with ResourceCompat against the plugin
        // context, so names resolve in the plugin's resources.
        return that.findViewById(ResourceCompat.getId(getPluginContext(), id));
    }

    protected Context getPluginContext() {
        return getActivity().getApplicationContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling is wrapped separately so that a failure while cancelling still lets the
        // binding below be released.
        try {
            for (CountDownTimer timer : mTimers) {
                timer.cancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (mUnbinder != null) {
                mUnbinder.unbind();
            }
        } catch (Throwable t) {
        }
    }

    public void setContentView(String id) {
        try {
            // The inflater is cloned into the application context so the layout inflates against
            // the plugin's resources; the null root means no parent layout params are applied.
            View view = LayoutInflater.from(that).cloneInContext(getActivity().getApplicationContext()).inflate(ResourceCompat.getLayout(getPluginContext(), id), null);
            super.setContentView(view);
            // Binding happens only after the view is installed; if any step fails, the screen
            // finishes instead of staying open without a layout.
            mUnbinder = ButterKnife.bind(BaseActivity.this, view);
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * The timer starts at once and is recorded for cancellation in onDestroy, and each tick and
     * the finish are forwarded to the given event.
     */
    protected void timer(TimerEvent event, long millisInFuture, long countDownInterval) {
        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onFinish() {
                event.onFinish();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                event.onTick(millisUntilFinished);
            }
        };
        timer.start();
        mTimers.add(timer);
    }

    public interface TimerEvent {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

}
