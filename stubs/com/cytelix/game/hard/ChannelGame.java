/*
 * Stand-in for a channel's SDK adapter (a channel's plug-in supplies the real one, and sign-in and
 * billing services are not rebuilt here). Init answers at once; a login signs in a channel user
 * named from this stand-in's own count and exchanges it with the game server's hard-core login, as
 * an adapter does, answering the SDK's uid and token with the channel user as "certificate"; pay
 * answers unpaid; exit asks with the SDK's own exit dialog.
 */
package com.cytelix.game.hard;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.cytelix.game.channel.hardgame.AbsChannelSdk;
import com.cytelix.game.channel.hardgame.http.HardGameHttpClient;
import com.cytelix.game.channel.hardgame.http.HardGameRequest;
import com.cytelix.game.channel.hardgame.json.HJUser;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;

public class ChannelGame extends AbsChannelSdk {

    static final String CHANNEL = "standin";
    private static int sUsers;
    private String mChannelUser;

    @Override
    protected void getChannelExtension(Activity activity, SDKParam sdkParam, Consumer<SDKParam> success, Consumer<String> error) {
        success.accept(new SDKParam().put(OPENID, mChannelUser).put(HARDCORE_NAME, CHANNEL).put(PAYWAY, CHANNEL));
    }

    @Override
    public void init(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        succ.accept(param);
    }

    @Override
    public void login(Activity activity, SDKParam param, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        final String user = CHANNEL + "-" + (++sUsers);
        HardGameRequest request = HardGameRequest.createHardGame().put(OPENID, user).put(HARDCORE_NAME, CHANNEL);
        HardGameHttpClient.httpClient().login(request.buildHeader(), request.buildBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HJUser>() {
                    @Override
                    public void accept(HJUser result) {
                        if (!result.success()) {
                            failed.accept(result.message());
                            return;
                        }
                        mChannelUser = user;
                        succ.accept(new UserParam().setUserId(result.getUserId()).setUserToken(result.getToken()).put(OPENID, user));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        failed.accept(throwable.getMessage());
                    }
                });
    }

    @Override
    public void logout(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        mChannelUser = null;
        succ.accept(param);
    }

    @Override
    public void pay(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        failed.accept("支付未完成");
    }

    @Override
    public void role(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        succ.accept(param);
    }

    @Override
    public void exit(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        alertExit(activity, param, succ, failed);
    }

    @Override
    public void onCreate(Activity game) {
    }

    @Override
    public void onResume(Activity game) {
    }

    @Override
    public void onPause(Activity game) {
    }

    @Override
    public void onDestroy(Activity game) {
    }

    @Override
    public void onStop(Activity game) {
    }

    @Override
    public void onActivityResult(Activity game, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Activity game, Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(Activity game, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart(Activity game) {
    }

    @Override
    public void onStart(Activity game) {
    }

    @Override
    public void onConfigurationChanged(Activity game, Configuration newConfig) {
    }
}
