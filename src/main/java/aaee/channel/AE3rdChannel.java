/*
 * Bridges the AEDefaultChannel hooks to the TYRSDK singleton. Each lifecycle hook runs the
 * superclass first and then the matching TYRSDK call. One shared TYRSDKListener turns SDK events
 * back into the AEListener callbacks saved by mainInit, login and pay. A login goes from TYRSDK
 * through chLogin to AEHelper.chLogin, which fills htToken. A payment first creates an order
 * through AEHelper.chOrder using that token and the login bean, then calls TYRSDK.pay. So mainInit
 * must come before login, and a successful login must come before pay.
 */
package aaee.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cytelix.union.common.AEDefaultChannel;
import com.cytelix.union.common.AEHelper;
import com.cytelix.union.common.AEListener;
import com.cytelix.union.common.AELog;
import com.cytelix.union.common.AESession;
import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.bean.TYRPayGameParams;
import com.tygrm.sdk.bean.TYRUploadInfo;
import com.tygrm.sdk.cb.ITYRBackCallBack;
import com.tygrm.sdk.cb.TYRSDKListener;
import com.tygrm.sdk.constan.UserUploadType;
import com.tygrm.sdk.core.TYRSDK;

import java.util.HashMap;
import java.util.Map;

public class AE3rdChannel extends AEDefaultChannel {

    /**
     * Set by mainInit and read only by onInitChange, so an init event that arrives before mainInit
     * has run would find it unset.
     */
    AEListener mInitListener;
    AEListener mLoginListener;
    AEListener mPayListener;
    TYRLoginBean mTyrLoginBean;
    /**
     * The same instance is passed to TYRInit from mainInit and again from onSwitchAccount, so
     * every SDK event after a re-init still reaches these handlers.
     */
    TYRSDKListener tyrsdkListener = new TYRSDKListener() {

        @Override
        public void onInitChange(int code, String value) {
            // 初始化回调监听
            switch (code) {
                // Code 0 reports init failure and code 1 success; any other code leaves
                // mInitListener uncalled.
                case 0:
                    mInitListener.onFinish(new HashMap<String, String>(),false);
                    break;
                case 1:
                    mInitListener.onFinish(new HashMap<String, String>(),true);
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onLoginChange(int code, TYRLoginBean value) {
            // 登录回调监听
            switch (code) {
                // Only code 2 counts as a successful login; any other code reports a failed login.
                // The bean is kept because createOrder later reads its sID as the payment
                // certificate.
                case 2:
                    // 登录成功
                    mTyrLoginBean = value;
                    // value is dereferenced without a null check on the success path.
                    String userId = value.getsID();
                    String token = value.getToken();

                    AELog.e("天宇游登录成功,userId:" + userId);
                    // The game's login listener is not completed here; chLogin completes it after
                    // the server login returns.
                    chLogin(userId, token);
                    break;
                default:
                    mLoginListener.onFinish(new HashMap<String, String>(), false);
                    break;
            }
        }

        @Override
        public void onPayResult(int code, TYRPayBean value) {

            // 支付结果回调
            String msgString = "";
            if (null != value) {
                // Default message is the pay id and money joined by ten spaces; for code 5 it is
                // replaced by the bean's own message.
                msgString = value.getPayID() + "          " + value.getMoney();
            }
            switch (code) {
                case 5:
                    if (null != value) {
                        msgString = value.getMsg();
                    }
                    break;
                default:
                    break;
            }
            // Code 5 carries the failure's message; the others report a payment.
            if (mPayListener != null) {
                Map<String, String> result = new HashMap<>();
                result.put("message", msgString);
                // order_id is added only when a bean was delivered, so a null value yields a map
                // holding just the message.
                if (null != value) result.put("order_id", value.getPayID());
                // Success is code != 5, so every code other than 5, including unknown ones, is
                // reported as success.
                mPayListener.onFinish(result, code != 5);
            }
        }

        @Override
        public void onLogout() {
            // 注销回调监听
            AELog.e("天宇 --- onLogout");
            // Calls the superclass loginOut directly, bypassing this class's override, so
            // TYRSDK.setGameLogOut is not sent back while the SDK itself is reporting the logout.
            AE3rdChannel.super.loginOut();
        }

        @Override
        public void onSwitchAccount(TYRLoginBean value) {
            // 切换账号回调
            AELog.e("天宇 --- onSwitchAccount");
            AE3rdChannel.super.loginOut();

            // After a switch the session is cleared and TYRSDK is initialised again with the same
            // listener; the new account bean passed in is not used here.
            TYRSDK.getInstance().TYRInit(AESession.getMainActivity(),tyrsdkListener);
        }
    };

    private void chLogin(String userId,String token){
        Map<String,String> fields = new HashMap<>();
        // The certificate joins user id, token and a fixed suffix with four underscores each, e.g.
        // userId "u1" and token "t9" give "u1____t9____and".
        fields.put("certificate",userId+"____"+token+"____and");
        fields.put("release_user_id",userId);
        fields.put("release_token",token);
        fields.put("hardcoreName","manbav");
        AEHelper.chLogin(fields, new AEListener() {
            @Override
            public void onFinish(Map<String, String> map, boolean b) {
                if (b){
                    // htToken changes only on success, so a failed login leaves the previous token
                    // for createOrder to send.
                    htToken = map.get("token");
                }
                // The login listener gets the server's map and flag either way.
                mLoginListener.onFinish(map,b);
            }
        });
    }

    /**
     * Writes into the caller's map in place, so uPayParams from pay gains certificate, payWay,
     * price and quantity; price copies product_amount and quantity copies buy_count. Needs
     * mTyrLoginBean from a successful login.
     */
    private void createOrder(final Map<String,String> fields , AEListener listener){
        fields.put("certificate",mTyrLoginBean.getsID());
        fields.put("payWay","manbav");
        fields.put("price",fields.get("product_amount"));
        fields.put("quantity",fields.get("buy_count"));
        AEHelper.chOrder(fields,htToken,listener);
    }

    /**
     * Starts empty and is set only by a successful chLogin.
     */
    String htToken = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passes the main activity from AESession to TYRSDK; the bundle is not forwarded.
        TYRSDK.getInstance().onCreate(AESession.getMainActivity());
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        TYRSDK.getInstance().onAppCreate(application);
    }

    @Override
    public void attachBaseContext(Application base) {
        super.attachBaseContext(base);
        // The same Application is passed as both arguments.
        TYRSDK.getInstance().onAppAttachBaseContext(base,base);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The lifecycle hooks below share one pattern: superclass first, then the matching TYRSDK
        // call with AESession's main activity.
        TYRSDK.getInstance().onStart(AESession.getMainActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        TYRSDK.getInstance().onResume(AESession.getMainActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        TYRSDK.getInstance().onPause(AESession.getMainActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TYRSDK.getInstance().onDestroy(AESession.getMainActivity());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TYRSDK.getInstance().onNewIntent(intent,AESession.getMainActivity());
    }

    @Override
    public void onRestart() {
        super.onRestart();
        TYRSDK.getInstance().onRestart(AESession.getMainActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        TYRSDK.getInstance().onStop(AESession.getMainActivity());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Uses the activity argument rather than AESession's main activity.
        TYRSDK.getInstance().onActivityResult(requestCode, resultCode, data,activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        TYRSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults,activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TYRSDK.getInstance().onConfigurationChanged(newConfig,AESession.getMainActivity());
    }

    @Override
    public void onTerminate(Application application) {
        super.onTerminate(application);
        TYRSDK.getInstance().onTerminate(application);
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
        super.onConfigurationChanged(application, newConfig);
        TYRSDK.getInstance().onAppConfigurationChanged(application,newConfig);
    }

    @Override
    public void mainInit(final Activity gameMainActivity, int requestCode, final AEListener initListener, final AEListener listener) {
        // The game's init listener is kept for onInitChange; the superclass gets its own listener
        // that starts TYRInit whatever flag it receives, so init completes only when the SDK
        // reports back.
        this.mInitListener = initListener;
        super.mainInit(gameMainActivity, requestCode, new AEListener() {
            @Override
            public void onFinish(Map<String, String> map, boolean b) {
                TYRSDK.getInstance().TYRInit(gameMainActivity,tyrsdkListener);
            }
        }, listener);
    }

    @Override
    public void login(AEListener loginListener) {
        this.mLoginListener = loginListener;
        // The result comes back through onLoginChange.
        TYRSDK.getInstance().login();
    }

    @Override
    public void loginOut() {
        super.loginOut();
        TYRSDK.getInstance().setGameLogOut(null);
    }

    @Override
    public void pay(Map<String, String> uPayParams, AEListener listener) {
        // Replaced on every call, so only the latest payment's listener gets onPayResult.
        mPayListener = listener;
        String orderID = uPayParams.get("order_id");
        String productID = uPayParams.get("product_id");
        String productTitle = uPayParams.get("product_name");
        String productSubject = uPayParams.get("product_des");
        String orderPrice = uPayParams.get("product_amount");
        String buyCount = uPayParams.get("buy_count");
        String serviceZoneID = uPayParams.get("server_id");
        String serviceZoneName = uPayParams.get("server_name");
        String playerID = uPayParams.get("role_id");
        String playerNickName = uPayParams.get("role_name");
        String playerLevel = uPayParams.get("role_level");
        String roleTicketCount = uPayParams.get("role_ticket_count");
        String vipLevel = uPayParams.get("vip_level");
        // product_amount is read in hundredths; a missing or non-numeric value throws
        // NumberFormatException before any order is created.
        int productPrice = Integer.parseInt(orderPrice);

        final TYRPayGameParams params = new TYRPayGameParams();
        params.setRoleid(playerID);//角色ID
        // The float cast happens before dividing, so 199 becomes 1.99 rather than integer 1.
        params.setAmount((float) productPrice / 100);//商品金额/元
        params.setProduct_name(productTitle);//商品名称
        params.setBuyNum(Integer.parseInt(buyCount));//购买数量
        params.setCoinNum(roleTicketCount);//游戏内代币数量
        params.setProduct_id(productID);//商品ID
        params.setProduct_des(productSubject);//商品描述
        params.setRoleLevel(playerLevel);//角色等级
        params.setRolename(playerNickName);//角色名称
        params.setServerId(serviceZoneID);//区服ID
        params.setServerName(serviceZoneName);//区服名称
        params.setVip(vipLevel);

        // The order is created on the server first; params is final so the callback can add the
        // returned order number.
        createOrder(uPayParams, new AEListener() {
            @Override
            public void onFinish(Map<String, String> map, boolean b) {
                if(b){
                    // The server's oid becomes the SDK order number; only then is TYRSDK.pay
                    // called.
                    String oid = map.get("oid");
                    params.setCporder_sn(oid);//订单号
                    TYRSDK.getInstance().pay(params);
                } else {
                    // A failed order is reported with the server's map and TYRSDK.pay is never
                    // reached.
                    mPayListener.onFinish(map, false);
                }
            }
        });
    }

    @Override
    public void reportData(Map<String, String> uReportParams) {
        super.reportData(uReportParams);
        String reportType = uReportParams.get("report_type");
        String serviceZoneID = uReportParams.get("server_id");
        String serviceZoneName = uReportParams.get("server_name");
        String playerID = uReportParams.get("role_id");
        String playerNickName = uReportParams.get("role_name");
        String playerLevel = uReportParams.get("role_level");
        String roleMoneyCount = uReportParams.get("role_money_count");
        String vipLevel = uReportParams.get("vip_level");
        String unionName = uReportParams.get("union_name");

        TYRUploadInfo tyrUploadInfo = new TYRUploadInfo();
        tyrUploadInfo.setRoleid(playerID);//角色ID
        tyrUploadInfo.setRolename(playerNickName);//角色名称
        tyrUploadInfo.setRolelevel(playerLevel);//角色等级
        tyrUploadInfo.setZoneid(serviceZoneID);//区服ID
        tyrUploadInfo.setZonename(serviceZoneName);//区服名称
        tyrUploadInfo.setBalance(roleMoneyCount);//余额
        tyrUploadInfo.setVip(vipLevel);
        tyrUploadInfo.setPartyname(unionName);//公会

        // The extension field is always the same fixed literal.
        tyrUploadInfo.setAttach("原始数据");//拓展字段

        // report_type 1, 2 and 3 select create-role, upgrade and join-server; any other number
        // leaves the type unset but still reports. A null or non-numeric value throws
        // NumberFormatException.
        int type = Integer.parseInt(reportType);
        switch (type) {
            case 1:
                tyrUploadInfo.setType(UserUploadType.CREATE_ROLE);//上传创建角色

                break;
            case 2:
                tyrUploadInfo.setType(UserUploadType.UPGRADE);//上传升级

                break;
            case 3:
                tyrUploadInfo.setType(UserUploadType.JOIN_SERVER);//上传进入游戏服

                break;

            default:
                break;
        }

        TYRSDK.getInstance().reportedRoleInfo(tyrUploadInfo);
    }

    @Override
    public void exit(final AEListener exitGameListener) {
        // A synthetic back-key press lets TYRSDK decide how to exit.
        KeyEvent ke = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Both exit callbacks report success with an empty map, so the listener cannot tell
        // channel exit from game exit.
        TYRSDK.getInstance().onKeyDown(AESession.getMainActivity(), KeyEvent.KEYCODE_BACK, ke, new ITYRBackCallBack() {
            @Override
            public void onChannelExcit() {
                // 退出渠道
                exitGameListener.onFinish(new HashMap<String, String>(), true);
            }

            @Override
            public void onGameExcit() {
                // 退出游戏
                exitGameListener.onFinish(new HashMap<String, String>(), true);
            }
        });
    }


}
