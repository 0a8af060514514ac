/*
 * Sits between the game and the publish layer. Each game call is passed on with its succ and
 * failed callbacks wrapped, so the SDKLifecycle listeners hear the result first and the game's own
 * callback runs after. Activity callbacks go to the listeners and then to the publish layer, and
 * onCreate and onResume record the Activity in Constants before either. create() keeps a single
 * instance, so the constructor registers the bus receiver and six analytics listeners only once.
 */
package com.cytelix.game.core.union;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.cytelix.game.Constants;
import com.cytelix.game.analysis.plugin.gdt.GdtLifecycler;
import com.cytelix.game.analysis.plugin.ks.KsLifecycler;
import com.cytelix.game.analysis.plugin.role.RoleLifecycler;
import com.cytelix.game.analysis.plugin.ry.RyLifecycler;
import com.cytelix.game.analysis.plugin.tt.TtLifecycler;
import com.cytelix.game.analysis.plugin.tt.TtOaidLifecycler;
import com.cytelix.game.bus.BaseReceiver;
import com.cytelix.game.compat.ProxyCompat;
import com.cytelix.game.core.interfaces.ChannelSdk;
import com.cytelix.game.core.interfaces.PublishSdk;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.lifecycle.SDKLifecycle;

/**
 * The SDK's game side, one instance for the whole process. It forwards the game's calls and the
 * Activity callbacks to the publish layer named by Constants.Publish.getSdk(), keeps the current
 * Activity in Constants, and tells every SDKLifecycle listener of each event and call result.
 * The user centre's logout (bus event 13) reaches the listeners as a logout result.
 */
public final class UnionGame implements PublishSdk {

    /**
     * Tells one listener of one call's result.
     */
    private interface Result {
        /**
         * lifecycle is the SDKLifecycle dispatcher to report to, result is the outcome, and param
         * is the data passed along.
         */
        void report(SDKLifecycle.Lifecycle lifecycle, boolean result, SDKParam param);
    }

    /**
     * Registered by the constructor. A user-centre logout reports success with an empty SDKParam
     * to the listeners only, and no game callback is called.
     */
    public static final class Receiver extends BaseReceiver {
        @Subscribe(13)
        void onUserLogout() {
            SDKLifecycle.manager().lifecycle().onLogoutResult(true, new SDKParam());
        }
    }

    /**
     * Guarded by the synchronized create(), so concurrent first calls still build one instance.
     */
    private static UnionGame sInstance;
    private final ChannelSdk mPublishSdk = ProxyCompat.proxy(Constants.Publish.getSdk(),
            new Class[]{PublishSdk.class}, true, false);

    private UnionGame() {
        new Receiver().register();
        // Each registerLifecycle returns the manager, which allows the chain. Because this runs
        // only inside the single instance's constructor, each listener is registered once per
        // process.
        SDKLifecycle.manager().registerLifecycle(new GdtLifecycler()).registerLifecycle(new KsLifecycler())
                .registerLifecycle(new RyLifecycler()).registerLifecycle(new TtLifecycler())
                .registerLifecycle(new TtOaidLifecycler()).registerLifecycle(new RoleLifecycler());
    }

    public static synchronized PublishSdk create() {
        if (sInstance == null) sInstance = new UnionGame();
        return sInstance;
    }

    private static SDKLifecycle.Lifecycle lifecycle() {
        return SDKLifecycle.manager().lifecycle();
    }

    /**
     * Listeners are told first, then the game, and a null game callback is allowed. For example, a
     * successful login with a user param calls onLoginResult(true, user) and then
     * succ.accept(user).
     */
    private static Consumer<SDKParam> succ(final Result result, final Consumer<SDKParam> succ) {
        return new Consumer<SDKParam>() {
            @Override
            public void accept(SDKParam param) {
                result.report(lifecycle(), true, param);
                if (succ != null) succ.accept(param);
            }
        };
    }

    /**
     * On failure the listeners get the request param that was passed in, since the failure itself
     * is only a message. For example, a failed pay reports onPayResult(false, the PayParam the
     * game sent).
     */
    private static Consumer<String> failed(final Result result, final SDKParam param, final Consumer<String> failed) {
        return new Consumer<String>() {
            @Override
            public void accept(String message) {
                result.report(lifecycle(), false, param);
                if (failed != null) failed.accept(message);
            }
        };
    }

    @Override
    public void init(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        // Each call builds a lambda that picks its listener method, and the same Result serves
        // both the success and failure wrappers.
        Result result = (l, r, p) -> l.onInitResult(r, p);
        mPublishSdk.init(activity, param, succ(result, succ), failed(result, param, failed));
    }

    @Override
    public void login(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        Result result = (l, r, p) -> l.onLoginResult(r, p);
        mPublishSdk.login(activity, param, succ(result, succ), failed(result, param, failed));
    }

    @Override
    public void logout(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        Result result = (l, r, p) -> l.onLogoutResult(r, p);
        mPublishSdk.logout(activity, param, succ(result, succ), failed(result, param, failed));
    }

    @Override
    public void pay(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        // onPayStart fires before the forward, so listeners see the order before any result. The
        // other calls report only results.
        lifecycle().onPayStart(activity, param);
        Result result = (l, r, p) -> l.onPayResult(r, p);
        mPublishSdk.pay(activity, param, succ(result, succ), failed(result, param, failed));
    }

    @Override
    public void role(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        Result result = (l, r, p) -> l.onRoleResult(r, p);
        mPublishSdk.role(activity, param, succ(result, succ), failed(result, param, failed));
    }

    @Override
    public void exit(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        Result result = (l, r, p) -> l.onExitResult(r, p);
        mPublishSdk.exit(activity, param, succ(result, succ), failed(result, param, failed));
    }

    @Override
    public void execute(Activity activity, SDKParam param, Consumer<SDKParam> succ, Consumer<String> failed) {
        Result result = (l, r, p) -> l.onExecuteResult(r, p);
        mPublishSdk.execute(activity, param, succ(result, succ), failed(result, param, failed));
    }

    @Override
    public void onCreate(Activity activity) {
        // Set before the listeners and the publish layer run, so both read this Activity from
        // Constants.
        Constants.setActivity(activity);
        lifecycle().onCreate(activity);
        mPublishSdk.onCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        // Set again on resume so that, after another Activity has been in front, Constants points
        // at the one now showing.
        Constants.setActivity(activity);
        lifecycle().onResume(activity);
        mPublishSdk.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        // onPause and the later callbacks leave Constants unchanged, so the last created or
        // resumed Activity stays recorded.
        lifecycle().onPause(activity);
        mPublishSdk.onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        lifecycle().onDestroy(activity);
        mPublishSdk.onDestroy(activity);
    }

    @Override
    public void onStop(Activity activity) {
        lifecycle().onStop(activity);
        mPublishSdk.onStop(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // As in every Activity callback here, listeners run before the publish layer.
        lifecycle().onActivityResult(activity, requestCode, resultCode, data);
        mPublishSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        lifecycle().onNewIntent(activity, intent);
        mPublishSdk.onNewIntent(activity, intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        lifecycle().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        mPublishSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        lifecycle().onRestart(activity);
        mPublishSdk.onRestart(activity);
    }

    @Override
    public void onStart(Activity activity) {
        lifecycle().onStart(activity);
        mPublishSdk.onStart(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        lifecycle().onConfigurationChanged(activity, newConfig);
        mPublishSdk.onConfigurationChanged(activity, newConfig);
    }
}
