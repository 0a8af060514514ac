/*
 * Starts an activity for a result from any Context by launching this activity as a go-between that
 * starts the real target and relays its outcome to callbacks. Builder.startActivityForResult
 * registers itself in a static map under a random long key and sends the target intent, request
 * code and key as extras. Rctivity checks the key, starts the target, and on result or failure
 * finishes and calls Builder, which runs the matching callback and removes the entry. The map is
 * in-memory static state, so a pending entry lasts only as long as the process.
 */
package com.cytelix.game.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cytelix.game.function.Consumer;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class Rctivity extends Activity {

    /**
     * Key of the waiting Builder for this launch; saved with the instance state so the result can
     * still be routed after this activity is recreated.
     */
    private long mKey;

    /**
     * An intent whose key is not registered, for example one already served, just closes this
     * activity. Otherwise the target is started; an Exception or Error thrown by the start, such
     * as ActivityNotFoundException, finishes this activity and goes to onError, which also removes
     * the waiter.
     */
    private void handleIntent(Intent intent) {
        if (!Builder.waiters.containsKey(intent.getLongExtra(Builder.KEY, 0))) {
            finish();
            return;
        }
        mKey = intent.getLongExtra(Builder.KEY, 0);
        Intent target = intent.getParcelableExtra(Builder.INTENT);
        int requestCode = intent.getIntExtra(Builder.REQUEST_CODE, 0);
        try {
            startActivityForResult(target, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            Builder.onError(mKey, requestCode, e);
        } catch (Error e) {
            e.printStackTrace();
            finish();
            Builder.onError(mKey, requestCode, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is relayed once under the saved key; Builder then removes the waiter, so a
        // later result for the same key finds nothing.
        finish();
        Builder.onActivityResult(mKey, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh launch. After a recreate, the target activity has already been
        // started and its result still arrives here, under the key kept in the saved state.
        if (savedInstanceState == null) handleIntent(getIntent());
        else mKey = savedInstanceState.getLong(Builder.KEY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(Builder.KEY, mKey);
    }

    /**
     * A new launch that reaches a running instance is handled like a fresh one and replaces mKey
     * with the new intent's key.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * Passed to onNext; isOk and isCanceled compare against Activity's RESULT_OK and
     * RESULT_CANCELED, so a custom result code makes both false.
     */
    public static class ActivityResult {

        private Intent data;
        private int requestCode;
        private int resultCode;

        public ActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }

        public Intent getData() {
            return data;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public int getResultCode() {
            return resultCode;
        }

        public boolean isCanceled() {
            return resultCode == RESULT_CANCELED;
        }

        public boolean isOk() {
            return resultCode == RESULT_OK;
        }
    }

    public static class Builder {

        static final String INTENT = "remoteIntent";
        static final String KEY = "remoteKey";
        /**
         * Pending requests by key; each entry lives from startActivityForResult until its result
         * or error is delivered.
         */
        static Map<Long, Builder> waiters = new HashMap<Long, Builder>();
        static final String REQUEST_CODE = "remoteRequest";
        /**
         * Random 64-bit keys make clashes between pending requests unlikely; a clash would
         * overwrite the earlier waiter in the map.
         */
        private static final SecureRandom RANDOM = new SecureRandom();
        private Consumer<ActivityResult> onNext;
        private Consumer<Throwable> onError;

        Builder(Consumer<ActivityResult> onNext, Consumer<Throwable> onError) {
            this.onNext = onNext;
            this.onError = onError;
        }

        /**
         * Unknown keys are ignored; otherwise onNext runs if set and the entry is removed
         * afterwards.
         */
        static void onActivityResult(long key, int requestCode, int resultCode, Intent data) {
            if (waiters.get(key) != null) {
                if (waiters.get(key).onNext != null) waiters.get(key).onNext.accept(new ActivityResult(requestCode, resultCode, data));
                waiters.remove(key);
            }
        }

        static void onError(long key, int requestCode, Throwable throwable) {
            if (waiters.get(key) != null) {
                if (waiters.get(key).onError != null) waiters.get(key).onError.accept(throwable);
                waiters.remove(key);
            }
        }

        public static Builder waitForResult(Consumer<ActivityResult> onNext, Consumer<Throwable> onError) {
            return new Builder(onNext, onError);
        }

        /**
         * The key is registered before launching because Rctivity closes itself on an unregistered
         * key. FLAG_ACTIVITY_NEW_TASK allows the start from a non-activity context, which
         * otherwise throws. If the launch itself fails, onError runs here, before this method
         * returns.
         */
        public void startActivityForResult(Context context, Intent intent, int requestCode) {
            long key = RANDOM.nextLong();
            waiters.put(key, this);
            Intent trampoline = new Intent();
            // The component is built from the caller's package name, so Rctivity must be declared
            // in that application's manifest.
            trampoline.setComponent(new ComponentName(context.getPackageName(), Rctivity.class.getName()));
            trampoline.putExtra(INTENT, intent);
            trampoline.putExtra(REQUEST_CODE, requestCode);
            trampoline.putExtra(KEY, key);
            trampoline.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(trampoline);
            } catch (Exception e) {
                e.printStackTrace();
                onError(key, requestCode, e);
            }
        }
    }
}
