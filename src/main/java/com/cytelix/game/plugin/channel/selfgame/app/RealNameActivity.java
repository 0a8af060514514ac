/*
 * Shows a real-name verification form where the user enters a name and an identity-card number,
 * and the bind button passes both to the presenter, which reports the outcome through a Consumer.
 * On success the card number is saved to UserConfig, a toast is shown and the screen closes. When
 * the FORCE extra is true, the close button is hidden, and onBackPressed checks that button's
 * visibility, so neither back nor close can dismiss the screen. The presenter drives showLoading,
 * hideLoading and showToast through the View contract.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cytelix.game.app.AlertLoading;
import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.DelegateGame;
import com.cytelix.game.plugin.channel.selfgame.UserConfig;
import com.cytelix.game.plugin.channel.selfgame.component.realname.RealNameContract;
import com.cytelix.game.plugin.channel.selfgame.component.realname.RealNamePresenter;
import com.cytelix.game.plugin.channel.selfgame.widget.InputLayout;
import com.cytelix.game.util.BGUIHelper;

public class RealNameActivity extends PresenterActivity<RealNameContract.Presenter> implements RealNameContract.View {


    InputLayout mRealName;
    InputLayout mRealNameCard;
    View mBtnCloseRealName;
    /**
     * Intent extra key; when true, the close button is hidden and back presses are ignored.
     */
    public static final String FORCE = "forceIntent";
    /**
     * Created on the first showLoading call and reused afterwards.
     */
    private AlertLoading mDialog;

    @Override
    protected RealNameContract.Presenter createPresenter() {
        return new RealNamePresenter();
    }

    @Override
    public void hideLoading() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is only allowed when real-name verification is not forced
        if (mBtnCloseRealName.getVisibility()==View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BGUIHelper.layoutID("aaee_real_name"));
        mBtnCloseRealName = findViewById(BGUIHelper.ID("closeRealName"));
        mRealName = findViewById(BGUIHelper.ID("edtRealName"));
        mRealNameCard = findViewById(BGUIHelper.ID("edtRealNameCard"));
        findViewById(BGUIHelper.ID("closeRealName")).setOnClickListener(view -> {
            // Stores 3 in the shared DelegateGame.heartbeat field, the one thing closing does
            // beyond a plain finish.
            DelegateGame.heartbeat = 3;
            finish();
        });
        // Only the name is trimmed; the card number goes through as typed, and a false result
        // returns early, leaving the form open for another try.
        findViewById(BGUIHelper.ID("btnBindRealName")).setOnClickListener(view -> getPresenter().realName(mRealName.editText().getText().toString().trim(), mRealNameCard.editText().getText().toString(), new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) {
                if (!success) {
                    return;
                }
                // Reads the field again when the callback runs, so the saved value is whatever it
                // holds at that moment.
                UserConfig.setIdentityCard(mRealNameCard.editText().getText().toString());
                ToastCompat.shortShow("实名认证成功");
                finish();
            }
        }));
        // A missing extra counts as false, so the close button stays visible.
        mBtnCloseRealName.setVisibility(getIntent().getBooleanExtra(FORCE, false)? View.GONE : View.VISIBLE);
    }

    @Override
    public void showLoading(String msg) {
        try {
            if (mDialog == null) mDialog = (AlertLoading) new AlertLoading()
                    .setTitle(msg)
                    .setAlpha(0.50f)
                    .setBackPressable(false)
                    .setCanceledOnTouchOutside(false);

            // Needed on reuse, because the builder's setTitle runs only when the dialog is first
            // created.
            mDialog.setTitle(msg);
            mDialog.show(that, "login_activity_loading_dialog");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showToast(String msg) {
        // A null or empty message from the presenter is replaced with a fixed fallback text.
        ToastCompat.longShow(TextUtils.isEmpty(msg) ? "未知的错误" : msg);
    }
}
