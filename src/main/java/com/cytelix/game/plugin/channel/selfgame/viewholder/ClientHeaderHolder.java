/*
 * Header row of a contact list that wires the contact links and shows only the contact rows whose
 * values exist in the init config. Every value comes from the CJInit object held by
 * JacksonManager, read through getter methods that turn any Throwable into an empty string. Each
 * click handler fetches that object again on every tap instead of keeping the one read in the
 * constructor. Each handler also uses the context from Constants.getApplication() and shows a
 * toast when no app can open the link. The constructor ends by unhiding each row whose config
 * value is non-empty.
 */
package com.cytelix.game.plugin.channel.selfgame.viewholder;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cytelix.game.Constants;
import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.rv.RecyclerView;
import com.cytelix.game.util.BGUIHelper;

public class ClientHeaderHolder extends RecyclerView.ViewHolder {

    /**
     * The parent of each of these text views is the row that the constructor makes visible once
     * the matching config value is present.
     */
    TextView mTvGameQQ,mTvGameQQun,mTvGameSina, mTvGameWechat;
    View mQuestionLayout;

    public ClientHeaderHolder(View itemView) {
        super(itemView);
        mQuestionLayout =  itemView.findViewById(BGUIHelper.ID("quectionLayout"));

        mTvGameQQun =  (TextView) itemView.findViewById(BGUIHelper.ID("openGameQQun"));
        mTvGameQQ = (TextView) itemView.findViewById(BGUIHelper.ID("openClientQQ"));
        mTvGameWechat = (TextView) itemView.findViewById(BGUIHelper.ID("openClientWechat"));
        mTvGameSina = (TextView) itemView.findViewById(BGUIHelper.ID("openSinaWeibo"));
        View showConnectClientQuestion = itemView.findViewById(BGUIHelper.ID("showConnectClientQuestion"));
        showConnectClientQuestion.setOnClickListener(view -> {
            // Any state other than VISIBLE, including INVISIBLE, counts as hidden, so the first
            // tap shows the panel. The next tap hides it with GONE, which also frees its layout
            // space.
            if (mQuestionLayout.getVisibility() != View.VISIBLE) {
                mQuestionLayout.setVisibility(View.VISIBLE);
            } else {
                mQuestionLayout.setVisibility(View.GONE);
            }
        });
        // Opens the servicePPUrl value with ACTION_VIEW. If no app handles it or parsing fails,
        // the exception lands in the catch and the user sees an install-app toast.
        itemView.findViewById(BGUIHelper.ID("openClientQQ")).
                setOnClickListener(view -> {
                    try {
                        CJInit cjInit = JacksonManager.manager().get(CJInit.class);
                        Context context = Constants.getApplication();
                        String qqIntentUrl = getClientQQIntentView(cjInit);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqIntentUrl));
                        // The context is the one from Constants.getApplication(), not the item
                        // view's. Starting an activity from a non-activity context requires
                        // FLAG_ACTIVITY_NEW_TASK, which is why every handler here adds it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        ToastCompat.shortShow("请安装手机QQ");
                    }
                });
        // Tries the com.sina.weibo profile activity first, with weiboUid as the uid extra. If that
        // throws, for example because the package is absent, it opens the mobile web profile for
        // the same uid through ACTION_VIEW. Only if that also fails does it show the install
        // toast.
        itemView.findViewById(BGUIHelper.ID("openSinaWeibo")).
                setOnClickListener(view -> {
                    Context context = Constants.getApplication();
                    try {
                        CJInit cjInit = JacksonManager.manager().get(CJInit.class);
                        Intent sinaWeiboIntent = new Intent();
                        ComponentName comp = new ComponentName("com.sina.weibo", "com.sina.weibo.page.ProfileInfoActivity");
                        sinaWeiboIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sinaWeiboIntent.setComponent(comp);
                        sinaWeiboIntent.putExtra("uid", getSinaUid(cjInit));
                        context.startActivity(sinaWeiboIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            CJInit cjInit = JacksonManager.manager().get(CJInit.class);
                            String h5SinaIntent = "https://m.weibo.com/u/" + getSinaUid(cjInit);
                            Uri uri = Uri.parse(h5SinaIntent);
                            Intent sinaH5Intent = new Intent(Intent.ACTION_VIEW, uri);
                            sinaH5Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(sinaH5Intent);
                        } catch (Exception e1) {
                            ToastCompat.shortShow("请安装微博");
                        }
                    }
                });
        itemView.findViewById(BGUIHelper.ID("openClientWechat")).
                setOnClickListener(view -> {

                    try {
                        CJInit cjInit = JacksonManager.manager().get(CJInit.class);
                        Context context = Constants.getApplication();
                        // The wPublicAccount value is copied before the launch, so it stays on the
                        // clipboard even when the launch fails and the install toast appears.
                        ClipboardManager copyClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        copyClipboard.setText(getWechatPublishNumber(cjInit));
                        Intent launchIntent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        // An explicit component with ACTION_MAIN and CATEGORY_LAUNCHER starts the
                        // app as the launcher would. The toast that follows tells the user to
                        // paste the copied account into the app's search page.
                        launchIntent.setAction(Intent.ACTION_MAIN);
                        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launchIntent.setComponent(cmp);
                        context.startActivity(launchIntent);
                        ToastCompat.shortShow("客服微信号已复制到剪切板，请打开微信后到搜索页面粘贴搜索");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        ToastCompat.shortShow("请安装微信");
                    }

                });

        itemView.findViewById(BGUIHelper.ID("openGameQQun")).
                setOnClickListener(view -> {
                    try {
                        CJInit cjInit = JacksonManager.manager().get(CJInit.class);
                        Context c = Constants.getApplication();
                        ClipboardManager copyClipboard = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
                        copyClipboard.setText(getClientQQunNumber(cjInit));
                        // The copy toast appears before the launch is attempted, so a missing app
                        // produces the copy toast followed by the install toast.
                        ToastCompat.shortShow("官方Q群已复制到剪切板");
                        // The clipboard gets gamePPGroup, while the link that is opened comes from
                        // gamePPGroupUrl.
                        String qqunIntentUrl = getClientQQunIntentView(cjInit);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(qqunIntentUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        c.startActivity(intent);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        ToastCompat.shortShow("请安装手机QQ");
                    }
                });

        // Rows whose value is empty or null keep whatever visibility the layout gave them, since
        // visibility is only ever set to VISIBLE here. A Throwable at any point skips the
        // remaining checks.
        try {
            CJInit cjInit = JacksonManager.manager().get(CJInit.class);
            if (!TextUtils.isEmpty(getClientQQNumber(cjInit))) {
                ((View) mTvGameQQ.getParent()).setVisibility(View.VISIBLE);
                // For example, servicePPName "Help" and servicePP "12345" give the text
                // 客服QQ:Help(12345).
                mTvGameQQ.setText("客服QQ:" + getClientQQNumberName(cjInit) + "(" + getClientQQNumber(cjInit) + ")");
            }
            if (!TextUtils.isEmpty(getWechatPublishNumber(cjInit))) {
                ((View) mTvGameWechat.getParent()).setVisibility(View.VISIBLE);
                // This row shows a fixed gift-code prompt rather than the account value itself.
                mTvGameWechat.setText("点击蓝字领取礼包码");
            }
            if (!TextUtils.isEmpty(getClientQQunNumber(cjInit))) {
                ((View) mTvGameQQun.getParent()).setVisibility(View.VISIBLE);
                mTvGameQQun.setText("游戏官方Q群:" + getClientQQunNumber(cjInit));
            }
            // Visibility depends only on weiboName, while the click handler separately reads
            // weiboUid.
            if (!TextUtils.isEmpty(getSinaName(cjInit))) {
                ((View) mTvGameSina.getParent()).setVisibility(View.VISIBLE);
                mTvGameSina.setText("官方微博:" + getSinaName(cjInit));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public String getSinaIntentView(CJInit cjInit){
        try {
            return cjInit.get("", "data", "weiboUrl");
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Like the other getters here, this reads one key under "data" through CJInit.get. Any
     * Throwable, including the one from a null cjInit, is caught and turned into an empty string.
     */
    public String getSinaUid(CJInit cjInit) {
        try {
            return cjInit.get("", "data", "weiboUid");
        } catch (Throwable e) {
            return "";
        }
    }

    public String getSinaName(CJInit cjInit) {
        try {
            return cjInit.get("", "data", "weiboName");
        } catch (Throwable e) {
            return "";
        }
    }

    public String getClientQQIntentView(CJInit cjInit){
        try {
            return cjInit.get("", "data", "servicePPUrl");
        } catch (Throwable e) {
            return "";
        }
    }
    public String getClientQQNumber(CJInit cjInit) {
        try {
            return cjInit.get("", "data", "servicePP");
        } catch (Throwable e) {
            return "";
        }
    }

    public String getClientQQunIntentView(CJInit cjInit){
        try {
            return cjInit.get("", "data", "gamePPGroupUrl");
        } catch (Throwable e) {
            return "";
        }
    }

    public String getClientQQNumberName(CJInit cjInit) {
        try {
            return cjInit.get("", "data", "servicePPName");
        } catch (Throwable e) {
            return "";
        }
    }

    public String getClientQQunNumber(CJInit cjInit) {
        try {
            return cjInit.get("", "data", "gamePPGroup");
        } catch (Throwable e) {
            return "";
        }
    }

    public String getWechatPublishNumber(CJInit cjInit) {
        try {
            return cjInit.get("", "data", "wPublicAccount");
        } catch (Throwable e) {
            return "";
        }
    }
    public String getWechatPublishName(CJInit cjInit) {
        try {
            return cjInit.get("", "data", "wPublicAccountName");
        } catch (Throwable e) {
            return "";
        }
    }
}
