/*
 * Screen for binding a mobile number, with its work done by a MobilePresenter created through
 * PresenterActivity. The code button asks the presenter to send a verification code and, on
 * success, locks itself for a 60-second countdown run by BaseActivity's timer(). The bind button
 * sends the number and code; on success the number is stored in UserConfig and the screen closes.
 * The presenter drives feedback through showLoading, hideLoading and showToast.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import android.os.Bundle;
import android.text.TextUtils;

import com.cytelix.game.app.AlertLoading;
import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.UserConfig;
import com.cytelix.game.plugin.channel.selfgame.component.mobile.MobileContract;
import com.cytelix.game.plugin.channel.selfgame.component.mobile.MobilePresenter;
import com.cytelix.game.plugin.channel.selfgame.widget.AndroidBug5497Workaround;
import com.cytelix.game.plugin.channel.selfgame.widget.InputLayout;
import com.cytelix.game.util.BGUIHelper;

public class MobileActivity extends PresenterActivity<MobileContract.Presenter> implements MobileContract.View {
    /**
     * Created lazily on the first showLoading and reused, so later calls only change the title.
     */
    private AlertLoading mDialog;
    InputLayout mMobile;
    InputLayout mMobileCode;

    @Override
    protected MobileContract.Presenter createPresenter() {
        return new MobilePresenter();
    }

    @Override
    public void showLoading(String message) {
        try {
            if (mDialog == null) {
                mDialog = (AlertLoading) new AlertLoading()
                        .setAlpha(0.5f)
                        .setTitle(message)
                        .setCanceledOnTouchOutside(false)
                        .setBackPressable(false);
            }
            mDialog.setTitle(message);
            // Showing is guarded so a failure to show the dialog only prints a stack trace and the
            // screen stays usable.
            mDialog.show(that, "login_activity_loading_dialog");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void hideLoading() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void showToast(String message) {
        // An empty or null message falls back to a generic error text, so a toast is always shown.
        ToastCompat.longShow(!TextUtils.isEmpty(message) ? message : "未知的错误");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BGUIHelper.layoutID("aaee_mobile"));
        mMobile = findViewById(BGUIHelper.ID("userMobileNumber"));
        mMobileCode = findViewById(BGUIHelper.ID("userMobileNumberCode"));
        // The number is read at click time, so edits made before tapping are what get sent.
        mMobileCode.setOnClickListener(v -> getPresenter().getBindMobileCode(mMobile.editText().getText().toString(), new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) {
                // On failure nothing changes; the presenter is left to report the error.
                if (success == false) {
                    return;
                }
                ToastCompat.shortShow("验证码获取成功");
                // The button stays disabled for the whole countdown so repeated taps cannot ask
                // for another code.
                mMobileCode.textView().setEnabled(false);
                // 60000 ms in 1000 ms ticks; the label shows whole seconds left, e.g. 45500 ms
                // remaining displays 45, and onFinish re-enables the button.
                timer(new TimerEvent() {
                    @Override
                    public void onTick(long l) {
                        mMobileCode.textView().setText("剩余" + (int) (l / 1000) + "秒");
                    }

                    @Override
                    public void onFinish() {
                        mMobileCode.textView().setText("获取验证码");
                        mMobileCode.textView().setEnabled(true);
                    }
                }, 60 * 1000, 1000);
            }
        }));
        findViewById(BGUIHelper.ID("closeBindMobile")).setOnClickListener(v -> finish());
        findViewById(BGUIHelper.ID("startBindMobile")).setOnClickListener(v -> getPresenter().bindMobile(mMobile.editText().getText().toString(), mMobileCode.editText().getText().toString(),
                new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) {
                        if (success == false) {
                            return;
                        }
                        // The number is read again from the field at success time, so an edit made
                        // while the request was running would be stored instead.
                        UserConfig.setMobile(mMobile.editText().getText().toString());
                        ToastCompat.shortShow("手机绑定成功");
                        finish();
                    }
                }));
        AndroidBug5497Workaround.assistActivity(that);
    }
}
