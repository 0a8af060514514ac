/*
 * Each of the seven calls takes the current Activity, an SDKParam request and two callbacks. succ
 * receives an SDKParam of results and failed receives a message text. UnionGame wraps both
 * callbacks, so its listeners hear the outcome before the game does.
 */
package com.cytelix.game.core.interfaces;

import android.app.Activity;

import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.function.Consumer;

/**
 * The calls a game makes. Each answers once, through succ or failed.
 */
public interface GameFunction {
    void init(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed);

    void login(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed);

    void logout(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed);

    void pay(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed);

    void role(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed);

    void exit(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed);

    void execute(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed);
}
