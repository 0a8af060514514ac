/*
 * Runs the account login screen as a stack of pages inside one container, where show makes exactly
 * one child visible by its index and back presses move between those pages. Button handlers read
 * the input fields into a LoginContract.User and pass it to the presenter. The presenter answers
 * through the view methods here, which switch pages, fill account and role lists, start code
 * countdowns, show loading and report login or register success. On success the user is saved
 * through DelegateGame, an activity result is set, and closeWindow finishes the screen and hands a
 * UserParam to DelegateGame.sOnLoginSucc. onCreate must load the layout and bind the views before
 * the presenter is initialised, since presenter callbacks use the bound fields.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cytelix.game.Constants;
import com.cytelix.game.animation.AnimatorCreator;
import com.cytelix.game.app.AlertLoading;
import com.cytelix.game.app.Dctivity;
import com.cytelix.game.app.Rctivity;
import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.compat.BitmapCompat;
import com.cytelix.game.compat.DateCompat;
import com.cytelix.game.compat.KeyBoardCompat;
import com.cytelix.game.compat.ResourcesCompat;
import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.compat.UiThreadCompat;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.plugin.channel.selfgame.DelegateGame;
import com.cytelix.game.plugin.channel.selfgame.UserConfig;
import com.cytelix.game.plugin.channel.selfgame.component.login.LoginContract;
import com.cytelix.game.plugin.channel.selfgame.component.login.LoginPresenter;
import com.cytelix.game.plugin.channel.selfgame.util.ListUtils;
import com.cytelix.game.plugin.channel.selfgame.widget.AndroidBug5497Workaround;
import com.cytelix.game.plugin.channel.selfgame.widget.CheckedTextView;
import com.cytelix.game.plugin.channel.selfgame.widget.InputLayout;
import com.cytelix.game.preference.Preferences;
import com.cytelix.game.rv.LinearLayoutManager;
import com.cytelix.game.rv.RecyclerView;
import com.cytelix.game.util.BGUIHelper;
import com.bigun.aesdk.R;

import java.util.List;

/**
 * Acts as the view side of the login contract; the presenter comes from createPresenter and is
 * reached through getPresenter.
 */
public class LoginActivity extends PresenterActivity<LoginContract.Presenter> implements LoginContract.View {

    /**
     * Keys under which onLoginSuccess stores the open id, the name and the password in the saved
     * UserParam.
     */
    public static final String OPEN_ID = "openId";
    public static final String USER_NAME = "userName";
    public static final String PASSWORD = "password";

    private AlertLoading mDialog;
    /**
     * Records whether a back step from a register or reset page should return to the first-login
     * page; show rewrites it on every page change.
     */
    private boolean mFromFirstLoginPageClick = false;

    /**
     * Each page constant is the child index of that page inside mContainer, so the layout must
     * keep its children in this order for show and onBackPressed to match.
     */
    private final int PAGE_NAME_LOGIN = 0;
    private final int PAGE_MOBILE_REGISTER = 1;
    private final int PAGE_NAME_REGISTER = 2;
    private final int PAGE_MISS_PASSWORD = 3;
    private final int PAGE_AUTO_LOGIN = 4;
    private final int PAGE_FIRST_LOGIN = 5;
    private final int PAGE_AUTH_LOGIN = 6;

    ViewGroup mContainer;
    View mShadowLayout;
    InputLayout mEdtLoginAccount;
    InputLayout mEdtLoginPassword;
    InputLayout mEdtNameRegisterAccount;
    InputLayout mEdtNameRegisterPassword;
    InputLayout mEdtMobileRegisterPhone;
    InputLayout mEdtMobileRegisterPhoneCheckCode;
    InputLayout mEdtMobileRegisterPassword;
    InputLayout mEdtMissPasswordMobile;
    InputLayout mEdtMissPasswordMobileCheckCode;
    InputLayout mEdtMissPasswordNewPassword;
    TextView mTvAutoLoginUserName;
    View mBtnOpenNameLoginPage;

    /**
     * Set by onRegisterSuccess and copied into the result intent and the UserParam in
     * onLoginSuccess; a plain login leaves it false.
     */
    private boolean mIsRegister = false;
    RecyclerView mRoleRecyclerView;

    @Override
    protected LoginContract.Presenter createPresenter() {
        return new LoginPresenter();
    }

    /**
     * Hides the keyboard, then makes the child at pageIndex visible and hides all the others; an
     * index outside the child range hides every page. The flag ends false only after the
     * name-login page is shown and true after any other index, for example
     * show(PAGE_MISS_PASSWORD) sets it to true.
     */
    private void show(int pageIndex) {
        KeyBoardCompat.hideInput(that);
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setVisibility(i == pageIndex ? View.VISIBLE : View.GONE);
        }
        if (pageIndex == PAGE_FIRST_LOGIN) {
            mFromFirstLoginPageClick = true;
        } else if (pageIndex == PAGE_NAME_LOGIN) {
            mFromFirstLoginPageClick = false;
        } else {
            mFromFirstLoginPageClick = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Stays -1 if no page is visible, which matches no case, so the back press is then
        // ignored.
        int beginIndex = -1;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            if (mContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
                beginIndex = i;
                break;
            }
        }
        // The auto-login page (index 4) has no case, so back does nothing while auto login runs.
        // Back on the first-login or role page goes to the default handling, which finishes the
        // activity and, through the overridden finish, reports a cancelled login.
        switch (beginIndex) {
            case PAGE_FIRST_LOGIN:
            case PAGE_AUTH_LOGIN:
                super.onBackPressed();
                break;
            case PAGE_NAME_LOGIN:
                // Back on the name-login page shows the same page again, so it only hides the
                // keyboard and clears the flag.
                show(PAGE_NAME_LOGIN);
                break;
            case PAGE_MOBILE_REGISTER:
            case PAGE_NAME_REGISTER:
            case PAGE_MISS_PASSWORD:
                show(mFromFirstLoginPageClick ? PAGE_FIRST_LOGIN : PAGE_NAME_LOGIN);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before viewInit, because viewInit looks up every field and button
        // in it.
        setContentView(BGUIHelper.layoutID("aaee_login"));
        viewInit();
        // A failure of the keyboard workaround is only logged, so the screen still opens without
        // it.
        try {
            AndroidBug5497Workaround.assistActivity(that);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // The account-list arrow starts hidden; fillNameLoginPageUserInfo shows it only when more
        // than one saved account exists.
        mEdtLoginAccount.imageView().setVisibility(View.GONE);
        // Runs last, so any presenter callback made during init finds the views already bound.
        getPresenter().init(that);
    }

    @Override
    public void onLoginSuccess(String userName, String password, String userId, String token) {
        // Passes empty openId and userType, so the saved OPEN_ID stays equal to userId and no user
        // type is set.
        onLoginSuccess(userName, password, userId, token, "", "");
    }

    @Override
    public void onLoginSuccess(String userName, String password, String userId, String token,
            String openId, String userType) {
        // Runs at once below: shows the welcome toast, saves the user, sets the activity result
        // and closes the screen.
        Action resultAction = new Action() {
            @Override
            public void run() {
                try {
                    // Inflates through an inflater cloned into the plugin context so the R.layout
                    // and R.id values resolve; any failure while building the toast is logged and
                    // login still finishes.
                    ViewGroup toastRoot = (ViewGroup) LayoutInflater.from(that)
                            .cloneInContext(getPluginContext())
                            .inflate(R.layout.aaee_toast_login_success, null);
                    ((TextView) toastRoot.findViewById(R.id.toastText)).setText(Html.fromHtml
                            (String.format("尊敬的用户:<b><font color='#29b04b'>%s</font></b> 欢迎回来",
                                    userName)));
                    // Built on the application context with a custom view, shown long and pinned
                    // to the top of the screen.
                    Toast toast = new Toast(Constants.getApplication());
                    toast.setView(toastRoot);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // OPEN_ID is first set to userId and only overwritten when a non-empty openId is
                // passed; for openId "" the stored OPEN_ID equals userId.
                UserParam userParam = new UserParam();
                userParam.setUserId(userId).setUserToken(token)
                        .put(OPEN_ID, userId)
                        .put(USER_NAME, userName)
                        .put(PASSWORD, password);

                // An empty userType leaves the UserParam without a user type rather than storing
                // an empty one.
                if (!TextUtils.isEmpty(userType)) {
                    userParam.setUserType(userType);
                }

                if (!TextUtils.isEmpty(openId)) {
                    userParam.put(OPEN_ID, openId);
                }
                // Saves the user record before the result is set and the screen is closed.
                DelegateGame.defaultSdk().saveUserWithRoleInfo(userParam, null);
                // The result intent carries the user id, token and whether this login came from a
                // registration.
                Intent intent = new Intent();
                intent.putExtra("userId", userId);
                intent.putExtra("userToken", token);
                intent.putExtra("isRegister", mIsRegister);
                setResult(Activity.RESULT_OK, intent);
                // A second UserParam, separate from the saved one, carrying only id, token, the
                // register flag and a fixed type.
                UserParam loginResult = new UserParam();
                loginResult.setUserId(userId);
                loginResult.setUserToken(token);
                loginResult.setRegister(mIsRegister);
                loginResult.setUserType("old-game");
                // Finishes without a transition and passes a second UserParam, typed "old-game",
                // to sOnLoginSucc.
                closeWindow(loginResult);
            }
        };

        // Runs synchronously, so by the time onLoginSuccess returns the activity has been
        // finished.
        resultAction.run();

        final Action checkIdentityCardAction = new Action() {
            @Override
            public void run() {
                try {
                    CJInit cj = JacksonManager.manager().get(CJInit.class);
                    boolean hasIdentityCard = !TextUtils
                            .isEmpty(UserConfig.getIdentityCard());
                    boolean needAuthentication = cj.needRealName();
                    boolean forceAuthentication = cj.forceRealName();
                    if (!hasIdentityCard && needAuthentication) {
                        if (!forceAuthentication && !needShowIdentityCardActivity()) {
                            resultAction.run();
                            return;
                        }
                        Intent intent = Dctivity
                                .dynamicIntent(that, RealNameActivity.class);
                        intent.putExtra("forceIntent", forceAuthentication);
                        Rctivity.Builder.waitForResult(
                                new Consumer<Rctivity.ActivityResult>() {
                                    @Override
                                    public void accept(Rctivity.ActivityResult result) {
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }).startActivityForResult(Constants.getApplication(), intent,
                                32770);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };

        new Action() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(UserConfig.getMobile()) && getPresenter()
                        .needShowBindMobileActivity()) {
                    try {
                        that.findViewById(android.R.id.content).setVisibility(View.GONE);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    Intent intent = Dctivity
                            .dynamicIntent(that, MobileActivity.class);
                    Rctivity.Builder.waitForResult(
                            new Consumer<Rctivity.ActivityResult>() {
                                @Override
                                public void accept(Rctivity.ActivityResult result) {
                                    checkIdentityCardAction
                                            .run();
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    throwable.printStackTrace();
                                    checkIdentityCardAction
                                            .run();
                                }
                            }).startActivityForResult(Constants.getApplication(), intent,
                            32769);
                } else {
                    checkIdentityCardAction.run();
                }

            }
        };
    }

    @Override
    public void onRegisterSuccess(final String userName, final String password,
            final String userId, final String token) {
        // Marks the session as a registration before the delayed login, so the result and the
        // login UserParam report isRegister true.
        mIsRegister = true;
        // Shows the overlay while the screenshot of the new account is taken and during the wait
        // that follows.
        mShadowLayout.setVisibility(View.VISIBLE);
        // Once the screenshot callback fires, whatever its success value, onLoginSuccess runs 3000
        // ms later with the new account's credentials.
        BitmapCompat.createScreenShot(that, "用户" + userName, "用户" + userName,
                new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) {
                        UiThreadCompat.runDelay(new Runnable() {
                            @Override
                            public void run() {
                                onLoginSuccess(userName, password, userId, token);
                            }
                        }, 3000L);
                    }
                });
    }

    @Override
    public void fillNameLoginPageUserInfo(final List<LoginContract.User> names) {
        // The drop-down arrow is only enabled for two or more saved accounts; with one account it
        // stays hidden from onCreate.
        if (names != null && names.size() > 1) {
            mEdtLoginAccount.imageView().setVisibility(View.VISIBLE);
            mEdtLoginAccount.imageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAccountList(names);
                }
            });
        }
        // The first entry fills the auto-login name, the name-login fields and their tags, so the
        // list must hold at least one user. The tags carry uid and token, which the login button
        // reads back.
        mTvAutoLoginUserName.setText(names.get(0).getName());
        mEdtLoginAccount.editText().setText(names.get(0).getName());
        mEdtLoginAccount.setTag(names.get(0).getUid());
        mEdtLoginPassword.editText().setText(names.get(0).getPassword());
        mEdtLoginPassword.setTag(names.get(0).getToken());
    }

    @Override
    public void fillAuthLoginPageUserInfo(final List<LoginContract.User> names) {
        // The list grows 56dp per role up to three roles and is capped at 196dp beyond that; for 2
        // roles the height is 112dp, for 5 roles it stays 196dp and the list scrolls.
        int roleHeight = ResourcesCompat.dp(56);
        int size = names.size();
        int height = size > 3 ? ResourcesCompat.dp(196) : size * roleHeight;
        mRoleRecyclerView.getLayoutParams().height = height;
        mRoleRecyclerView.requestLayout();
        mRoleRecyclerView.setLayoutManager(new LinearLayoutManager(that));
        // Each call adds another divider decoration to the same RecyclerView.
        mRoleRecyclerView.addItemDecoration(new ItemDecoration(that));
        mRoleRecyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                    int viewType) {
                View item = LayoutInflater.from(that)
                        .cloneInContext(getPluginContext())
                        .inflate(R.layout.aaee_holder_role_info, parent, false);

                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder,
                    final int position) {
                TextView tvRoleName = (TextView) holder.itemView.findViewById(R.id.roleName);
                TextView tvRoleServer = (TextView) holder.itemView.findViewById(R.id.roleServer);
                tvRoleName.setText(names.get(position).getRoleName());
                // When a role has no role name, the row shows the account name instead.
                if (TextUtils.isEmpty(names.get(position).getRoleName())) {
                    try {
                        tvRoleName.setText(names.get(position).getName());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // Shows the last server with the last login time in brackets; when the server name
                // is empty the line is replaced by the time alone.
                tvRoleServer.setText(
                        "最后登录区服:" + names.get(position).getServerName() + "(" + DateCompat
                                .convertTimeStamp(names.get(position).getLastLoginTime()) + ")");

                if (TextUtils.isEmpty(names.get(position).getServerName())) {
                    tvRoleServer.setText("最后登录时间:" + DateCompat.convertTimeStamp(
                            names.get(position).getLastLoginTime()));
                }

                // The click uses the position captured at bind time and starts a role login for
                // that entry.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().doAuthLogin(names.get(position));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return names.size();
            }
        });
    }

    /**
     * Opens a drop-down under the account field listing the saved accounts; choosing a row fills
     * the name and password fields and their uid and token tags, then closes the popup.
     */
    private void showAccountList(final List<LoginContract.User> names) {
        // The arrow is turned while the list is open and turned back in the dismiss listener.
        mEdtLoginAccount.imageView().setRotation(180);
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(ResourcesCompat.dp(1), 0xffafafaf);
        // Radii are four x/y pairs in the order top-left, top-right, bottom-right, bottom-left, so
        // the top corners stay square and the bottom two are rounded by 2dp.
        gradientDrawable.setCornerRadii(
                new float[]{0, 0, 0, 0, ResourcesCompat.dp(2), ResourcesCompat.dp(2),
                        ResourcesCompat.dp(2), ResourcesCompat.dp(2)});
        gradientDrawable.setColor(0xffffffff);
        int height = 0;
        // Popup height follows the number of accounts plus 2dp: one account gives 50dp, two give
        // 98dp, and any other count, zero included, gives 136dp.
        switch (ListUtils.size(names)) {
            case 1:
                height = ResourcesCompat.dp(48) + ResourcesCompat.dp(2);
                break;
            case 2:
                height = ResourcesCompat.dp(96) + ResourcesCompat.dp(2);
                break;
            default:
                height = ResourcesCompat.dp(134) + ResourcesCompat.dp(2);
                break;
        }
        final RecyclerView recyclerView = new RecyclerView(that);
        final PopupWindow popupWindow = new PopupWindow(that);
        // The 1dp padding keeps rows inside the 1dp border stroke.
        recyclerView
                .setPadding(ResourcesCompat.dp(1), ResourcesCompat.dp(1), ResourcesCompat.dp(1),
                        ResourcesCompat.dp(1));
        recyclerView.setBackgroundDrawable(gradientDrawable);
        recyclerView.setLayoutManager(new LinearLayoutManager(that));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View layout = LayoutInflater.from(parent.getContext()).cloneInContext(getPluginContext())
                        .inflate(R.layout.aaee_holder_login_account_info, parent, false);
                // The row position is read from the view tag set in onBindViewHolder, so one
                // listener per holder stays correct when rows are recycled.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        mEdtLoginAccount.editText().setText(names.get(position).getName());
                        mEdtLoginAccount.setTag(names.get(position).getUid());

                        mEdtLoginPassword.editText().setText(names.get(position).getPassword());
                        mEdtLoginPassword.setTag(names.get(position).getToken());

                        popupWindow.dismiss();
                    }
                });
                return new RecyclerView.ViewHolder(layout) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // A row is checked when its name equals the text now in the account field.
                holder.itemView.setTag(position);
                ((CheckedTextView) holder.itemView).setChecked(
                        mEdtLoginAccount.editText().getText().toString()
                                .equals(names.get(position).getName()));
                ((CheckedTextView) holder.itemView).setText(names.get(position).getName());
            }

            @Override
            public int getItemCount() {
                return names.size();
            }
        });

        recyclerView.addItemDecoration(new ItemDecoration(that));
        popupWindow.setContentView(recyclerView);
        // The popup is 40dp wider than the field and is shifted 40dp to the left in
        // showAsDropDown, so its right edge lines up with the field.
        popupWindow.setWidth(mEdtLoginAccount.getWidth() + ResourcesCompat.dp(40));
        popupWindow.setHeight(height);
        // Outside touches together with the transparent background drawable let a tap outside
        // close the popup, which triggers the dismiss listener.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Style 0 turns off the window animation, so the only entrance effect is the 200ms fade
        // posted below, which runs after the list is laid out.
        popupWindow.setAnimationStyle(0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mEdtLoginAccount.imageView().setRotation(0);
            }
        });

        popupWindow.setWidth(mEdtLoginAccount.getWidth() + ResourcesCompat.dp(40));
        popupWindow.showAsDropDown(mEdtLoginAccount, -ResourcesCompat.dp(40), 0);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                AnimatorCreator.createTopAlphaInAnim(recyclerView)
                        .setDuration(200)
                        .start();
            }
        });
    }

    /**
     * Binds every field and attaches each button handler; most handlers either switch pages or
     * build a LoginContract.User from the fields and pass it to the presenter.
     */
    private void viewInit() {
        mContainer = this.findViewById(BGUIHelper.ID("layoutLoginContainer"));
        mShadowLayout = this.findViewById(BGUIHelper.ID("shadowLayout"));
        mTvAutoLoginUserName = this
                .findViewById(BGUIHelper.ID("tvAutoUserName"));
        mBtnOpenNameLoginPage = this.findViewById(BGUIHelper.ID("btnOpenNameLoginPage"));
        mEdtLoginAccount = this
                .findViewById(BGUIHelper.ID("edtNameLoginName"));
        mEdtLoginPassword = this
                .findViewById(BGUIHelper.ID("edtNameLoginPassword"));
        mEdtNameRegisterAccount = this
                .findViewById(BGUIHelper.ID("edtNameRegisterAccount"));
        mEdtNameRegisterPassword = this
                .findViewById(BGUIHelper.ID("edtNameRegisterPassword"));
        mEdtMobileRegisterPhone = this
                .findViewById(BGUIHelper.ID("edtMobileRegisterPhone"));
        mEdtMobileRegisterPhoneCheckCode = this
                .findViewById(BGUIHelper.ID("edtMobileRegisterPhoneCheckCode"));
        mEdtMobileRegisterPassword = this.findViewById(
                BGUIHelper.ID("edtMobileRegisterPassword"));
        mEdtMissPasswordMobile = this.findViewById(
                BGUIHelper.ID("edtMissPasswordMobile"));
        mEdtMissPasswordMobileCheckCode = this.findViewById(
                BGUIHelper.ID("edtMissPasswordMobileCheckCode"));
        mEdtMissPasswordNewPassword = this.findViewById(
                BGUIHelper.ID("edtMissPasswordNewPassword"));
        mRoleRecyclerView = this.findViewById(BGUIHelper.ID("roleRecyclerView"));

        mBtnOpenNameLoginPage.setOnClickListener(
                (view) -> {
                    // The page only switches when the presenter reports that auto login was
                    // cancelled.
                    if (getPresenter().cancelAutoLogin()) {
                        show(PAGE_NAME_LOGIN);
                    }
                });

        this.findViewById(BGUIHelper.ID("btnNameLoginBack"))
                .setOnClickListener((view) -> {
                    show(PAGE_FIRST_LOGIN);
                });

        this.findViewById(BGUIHelper.ID("btnQuickRegisterInNameLoginPage"))
                .setOnClickListener((view) -> {
                    // The generated account and password are written into the fields first, and
                    // the register request then reads them back from those fields.
                    show(PAGE_NAME_REGISTER);
                    mEdtNameRegisterAccount.editText().setText(getPresenter().makeAccount());
                    mEdtNameRegisterPassword.editText().setText(getPresenter().makePassword());
                    getPresenter().doQuickRegister(
                            new LoginContract.User()
                                    .setName(mEdtNameRegisterAccount.editText().getText()
                                            .toString())
                                    .setPassword(
                                            mEdtNameRegisterPassword.editText().getText()
                                                    .toString())
                                    .setToast(true));
                });

        this.findViewById(BGUIHelper.ID("btnOpenMissPasswordPage"))
                .setOnClickListener((view) -> {
                    show(PAGE_MISS_PASSWORD);
                });

        this.findViewById(BGUIHelper.ID("btnOpenMobileRegisterPage"))
                .setOnClickListener((view) -> show(PAGE_MOBILE_REGISTER));

        // Uid and token come from the field tags set by fillNameLoginPageUserInfo or the account
        // list; they are null if neither has run.
        this.findViewById(BGUIHelper.ID("btnStartNameLogin"))
                .setOnClickListener(
                        (view) -> getPresenter().doNameLogin(
                                new LoginContract.User()
                                        .setName(mEdtLoginAccount.editText().getText().toString())
                                        .setPassword(
                                                mEdtLoginPassword.editText().getText()
                                                        .toString())
                                        .setUid((String) mEdtLoginAccount.getTag())
                                        .setToken((String) mEdtLoginPassword.getTag())
                                        .setToast(true)
                        ));

        this.findViewById(BGUIHelper.ID("btnOpenUserAgent"))
                .setOnClickListener((view) -> {
                    getPresenter().getUserAgentInfo();
                });

        this.findViewById(BGUIHelper.ID("btnNameRegisterBack"))
                .setOnClickListener((view) -> {
                    // The page shown last wins, so this handler always ends on the name-login page
                    // and clears the flag.
                    show(mFromFirstLoginPageClick ? PAGE_FIRST_LOGIN : PAGE_NAME_LOGIN);
                    show(PAGE_NAME_LOGIN);
                });
        this.findViewById(BGUIHelper.ID("btnOpenUserAgentInNameRegister"))
                .setOnClickListener((view) -> {
                    getPresenter().getUserAgentInfo();
                });

        this.findViewById(BGUIHelper.ID("btnNameRegister"))
                .setOnClickListener((view) -> {
                    getPresenter().doAccountRegister(
                            new LoginContract.User()
                                    .setName(mEdtNameRegisterAccount.editText().getText().toString())
                                    .setPassword(
                                            mEdtNameRegisterPassword.editText().getText()
                                                    .toString())
                                    .setToast(true));
                });

        this.findViewById(BGUIHelper.ID("btnMobileRegisterBack"))
                .setOnClickListener(view -> {
                    show(mFromFirstLoginPageClick ? PAGE_FIRST_LOGIN : PAGE_NAME_LOGIN);
                    show(PAGE_NAME_LOGIN);
                });

        // Tapping the code field asks the presenter for a registration code sent to the phone
        // number typed so far.
        this.findViewById(BGUIHelper.ID("edtMobileRegisterPhoneCheckCode"))
                .setOnClickListener(view -> getPresenter().getMobileRegisterCode(
                        new LoginContract.User()
                                .setMobile(mEdtMobileRegisterPhone.editText().getText().toString())
                )
                );

        this.findViewById(BGUIHelper.ID("btnMobileRegister"))
                .setOnClickListener(view -> getPresenter().doMobileRegister(
                        new LoginContract.User()
                                .setMobile(mEdtMobileRegisterPhone.editText().getText().toString())
                                .setCode(
                                        mEdtMobileRegisterPhoneCheckCode.editText().getText()
                                                .toString())
                                .setPassword(
                                        mEdtMobileRegisterPassword.editText().getText()
                                                .toString())
                                .setToast(true)
                        )
                );

        this.findViewById(BGUIHelper.ID("btnOpenUserAgentInMobileRegister"))
                .setOnClickListener((view) -> {
                    getPresenter().getUserAgentInfo();
                });

        // Tapping the code field on the reset page requests a reset code for the typed mobile
        // number.
        this.findViewById(BGUIHelper.ID("edtMissPasswordMobileCheckCode"))
                .setOnClickListener(view -> getPresenter().getResetAccountPasswordCode(
                        new LoginContract.User()
                                .setMobile(
                                        mEdtMissPasswordMobile.editText().getText().toString())
                        )
                );

        this.findViewById(BGUIHelper.ID("btnResetPassword"))
                .setOnClickListener(view -> getPresenter().doResetAccountPassword(
                        new LoginContract.User()
                                .setMobile(mEdtMissPasswordMobile.editText().getText().toString())
                                .setCode(
                                        mEdtMissPasswordMobileCheckCode.editText().getText()
                                                .toString())
                                .setPassword(
                                        mEdtMissPasswordNewPassword.editText().getText()
                                                .toString()).setToast(true)
                        )
                );

        this.findViewById(BGUIHelper.ID("btnMissPasswordBack"))
                .setOnClickListener(view -> {
                    show(mFromFirstLoginPageClick ? PAGE_FIRST_LOGIN : PAGE_NAME_LOGIN);
                    show(PAGE_NAME_LOGIN);
                });

        this.findViewById(BGUIHelper.ID("btnQuickRegisterInFirstLoginPage"))
                .setOnClickListener((view) -> {
                    show(PAGE_NAME_REGISTER);
                    mEdtNameRegisterAccount.editText().setText(getPresenter().makeAccount());
                    mEdtNameRegisterPassword.editText().setText(getPresenter().makePassword());
                    getPresenter().doQuickRegister(
                            new LoginContract.User()
                                    .setName(mEdtNameRegisterAccount.editText().getText()
                                            .toString())
                                    .setPassword(
                                            mEdtNameRegisterPassword.editText().getText()
                                                    .toString())
                                    .setToast(true));
                });

        this.findViewById(BGUIHelper.ID("btnOpenMobileRegisterPageInFirstLoginPage"))
                .setOnClickListener((view) -> {
                    // The name-register fields are cleared before the mobile register page opens,
                    // removing any generated credentials.
                    mEdtNameRegisterAccount.editText().setText("");
                    mEdtNameRegisterPassword.editText().setText("");
                    show(PAGE_MOBILE_REGISTER);
                });

        this.findViewById(BGUIHelper.ID("btnOpenNameLoginPageInFirstLoginPage"))
                .setOnClickListener((view) -> show(PAGE_NAME_LOGIN));

        this.findViewById(BGUIHelper.ID("btnOpenUserAgentInFirstLoginPage"))
                .setOnClickListener((view) -> {
                    getPresenter().getUserAgentInfo();
                });
    }

    @Override
    public void onAutoLoginStart() {
        // Blocks switching to the name-login page while an auto login is running.
        this.mBtnOpenNameLoginPage.setEnabled(false);
    }

    @Override
    public void showAutoLoginPage() {
        // Shows the auto-login page and logs in with the first saved account, so the presenter's
        // account list must not be empty here.
        show(PAGE_AUTO_LOGIN);
        getPresenter().doAutoLogin(getPresenter().getNameAccounts().get(0));
    }

    @Override
    public void showNameLoginPage() {
        show(PAGE_NAME_LOGIN);
    }

    @Override
    public void showNameRegisterPage() {
        show(PAGE_NAME_REGISTER);
    }

    @Override
    public void showMissPasswordPage() {
        show(PAGE_MISS_PASSWORD);
    }

    @Override
    public void showFirstLoginPage() {
        show(PAGE_FIRST_LOGIN);
    }

    @Override
    public void showMobileRegisterPage() {
        show(PAGE_MOBILE_REGISTER);
    }

    @Override
    public void showRoleLoginPage() {
        show(PAGE_AUTH_LOGIN);
    }

    @Override
    public void disableGetMobileRegisterCodeButton() {
        // Disables the code button for a 60-second countdown with 1-second ticks and enables it
        // again when the countdown ends.
        mEdtMobileRegisterPhoneCheckCode.textView().setEnabled(false);
        timer(new TimerEvent() {

            @Override
            public void onFinish() {
                mEdtMobileRegisterPhoneCheckCode.textView().setText("获取验证码");
                mEdtMobileRegisterPhoneCheckCode.textView().setEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds are truncated; 59500 ms left shows 59.
                mEdtMobileRegisterPhoneCheckCode.textView()
                        .setText("剩余" + (int) (millisUntilFinished / 1000) + "秒");
            }
        }, 60 * 1000, 1000);
    }

    @Override
    public void disableGetResetPasswordCodeButton() {
        // Runs the same 60-second countdown for the reset-password code button.
        mEdtMissPasswordMobileCheckCode.textView().setEnabled(false);
        timer(
                new TimerEvent() {

                    @Override
                    public void onFinish() {
                        mEdtMissPasswordMobileCheckCode.textView().setText("获取验证码");
                        mEdtMissPasswordMobileCheckCode.textView().setEnabled(true);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        mEdtMissPasswordMobileCheckCode.textView()
                                .setText("剩余" + (int) (millisUntilFinished / 1000) + "秒");
                    }
                }, 60 * 1000, 1000);
    }

    @Override
    public void showUserAgentWindow(String url) {
        // Opens the user agreement page in its own activity with the URL as an extra.
        Intent intent = Dctivity.dynamicIntent(that, WebViewActivity.class);
        intent.putExtra("userAgentUrl", url);
        startActivity(intent);
    }

    @Override
    public void showToast(String msg) {
        // A null or empty message falls back to a fixed generic error text.
        ToastCompat.longShow(TextUtils.isEmpty(msg) ? "未知的错误" : msg);
    }

    @Override
    public void showLoading(String msgText) {
        try {
            // The dialog is built once with the first title passed in; later calls reuse it, so a
            // different msgText on a later call is not shown.
            if (mDialog == null) {
                mDialog = (AlertLoading) new AlertLoading().setTitle(msgText).setAlpha(0.5f)
                        .setBackPressable(false).setCanceledOnTouchOutside(false);
            }
            mDialog.show(that, "login_activity_loading_dialog");
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Finishes with no transition, then reports success; each step swallows its own exceptions, so
     * the callback still runs if finishing throws. Since finish is overridden, sOnLoginFailed is
     * invoked during the finish step, before sOnLoginSucc.
     */
    public void closeWindow(UserParam param) {
        try {
            that.finish();
            that.overridePendingTransition(0, 0);
        } catch (Throwable e) {
        }
        try {
            DelegateGame.sOnLoginSucc.accept(param);
        } catch (Throwable e) {
        }
    }

    @Override
    public void hideLoading() {
        try {
            // A dialog that was never created needs no dismissing.
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Every finish path, the back press and closeWindow included, reports a cancel message to
     * DelegateGame.sOnLoginFailed after the activity finishes; a failure in that callback is
     * ignored.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            DelegateGame.sOnLoginFailed.accept("用户取消");
        } catch (Throwable e) {
        }
    }

    /**
     * Draws 1-pixel grey lines between list rows, used by both the role list and the account
     * drop-down.
     */
    private class ItemDecoration extends RecyclerView.ItemDecoration {

        private int dividerHeight = 1;
        private Paint dividerPaint;

        public ItemDecoration(Context context) {
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint
                    .setColor(0xffafafaf);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Reserves the divider height under every item, the last one included.
            outRect.bottom = dividerHeight;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            // Stops one short of the last child, so lines are drawn between rows but not below the
            // final one.
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);
                int top = child.getBottom();
                int bottom = top + dividerHeight;
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }


    /**
     * Returns true at most once per day value from DateCompat.today: when the stored value (0 if
     * unset) differs from today it saves today and returns true. A repeat call on the same day, or
     * any exception, returns false.
     */
    public boolean needShowIdentityCardActivity() {
        try {
            if (Preferences.system().getLong(0, "show_identity_tip_time") != DateCompat.today()) {
                Preferences.system().setLong(DateCompat.today(), "show_identity_tip_time");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
