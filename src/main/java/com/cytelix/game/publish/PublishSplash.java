/*
 * Overrides the init and active steps of HardChannelSplash, each run with the Concat that moves
 * the splash on. A step calls concat.next() only on an accepted answer; a refusal toasts the
 * server's message and an error a fixed text, then the same step runs again with the same Concat
 * after 3000 ms, with no limit on attempts.
 */
package com.cytelix.game.publish;

import android.content.Context;
import android.content.Intent;

import com.cytelix.game.app.Dctivity;
import com.cytelix.game.channel.hardgame.HardChannelSplash;
import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.compat.UiThreadCompat;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.jackson.JacksonParser;
import com.cytelix.game.publish.http.PublishHttpClient;
import com.cytelix.game.publish.json.PJActive;
import com.cytelix.game.publish.json.PJInit;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;
import com.cytelix.game.serial.Concat;

import org.json.JSONObject;

/**
 * The publish layer's splash: the channel splash's steps, with init and active on the publish
 * endpoints. The publish init carries the same init block, which the shared steps read as the
 * channel's init data. A refusal or a failed request asks again after three seconds.
 */
public class PublishSplash extends HardChannelSplash {

    public static Intent splashIntent(Context context) {
        return Dctivity.dynamicIntent(context, PublishSplash.class);
    }

    private void retry(String message, final Runnable request) {
        // Toasted first so the user sees why the step waits.
        ToastCompat.shortShow(message);
        // The request is the step itself, so a retry subscribes to a new request rather than
        // repeating the old one.
        UiThreadCompat.runDelay(request, 3000L);
    }

    @Override
    protected void init(final Concat concat) {
        // Both requests run on the io scheduler and answer on the main thread, where the toasts
        // and the next step run.
        PublishHttpClient.httpClient().init().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PJInit>() {
                    @Override
                    public void accept(PJInit init) {
                        if (!init.success()) {
                            // Returns so a refused init never reaches the parse or next().
                            retry(init.message(), () -> init(concat));
                            return;
                        }
                        try {
                            // The init block is parsed as CJInit; a parse failure is only printed,
                            // and the step still moves on.
                            JacksonParser.parser(new JSONObject(init.getContainer()).toString(), CJInit.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        concat.next();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        retry("初始化网络请求失败", () -> init(concat));
                    }
                });
    }

    @Override
    protected void active(final Concat concat) {
        PublishHttpClient.httpClient().active().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PJActive>() {
                    @Override
                    public void accept(PJActive active) {
                        if (active.success()) {
                            concat.next();
                        } else {
                            // A refused activation repeats only this step, not init.
                            retry(active.message(), () -> active(concat));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        retry("激活请求失败", () -> active(concat));
                    }
                });
    }
}
