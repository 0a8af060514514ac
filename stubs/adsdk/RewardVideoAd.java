/*
 * Stand-in for the ad networks' reward-video SDKs (ad services are not rebuilt here): a plain
 * full-screen "ad" for a slot. A slot without a code id has no ad and fails at once; otherwise the
 * ad plays for a few seconds, closes and reports that it was watched.
 */
package adsdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.cytelix.game.function.Consumer;

public final class RewardVideoAd {

    public static final long DURATION = 5000L;

    public static void play(Activity activity, String codeId, final Runnable onWatched, final Consumer<String> onFailed) {
        if (TextUtils.isEmpty(codeId) || activity == null || activity.isFinishing()) {
            onFailed.accept("暂无广告");
            return;
        }
        TextView ad = new TextView(activity);
        ad.setText("广告播放中(" + codeId + ")");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.BLACK);
        ad.setGravity(Gravity.CENTER);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(ad);
        dialog.setCancelable(false);
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                onWatched.run();
            }
        }, DURATION);
    }
}
