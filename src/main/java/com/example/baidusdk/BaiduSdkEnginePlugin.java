/*
 * Adapts AESDK to the PluginProtocol hooks the framework calls. initApplication starts the session
 * and SDK on the Application; initActivity runs mainInit on the Activity and registers a listener
 * that reports logout as result code 7. login, two seconds later on the main thread, stores the
 * uid and token that getLoginData, pay and uploadRole read back. pay and uploadRole map game
 * fields onto AESDK keys, filling role details the game does not pass with fixed values. onExit
 * finishes the activity and kills the process once AESDK reports success.
 */
package com.example.baidusdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.cytelix.union.common.AEListener;
import com.cytelix.union.common.AESDK;
import com.cytelix.union.common.AESession;
import com.jiuwan.sdk.ChannelSdkContext;
import com.jiuwan.sdk.callback.ExitListener;
import com.jiuwan.sdk.config.Configurationer;
import com.jiuwan.sdk.manager.ChannelSdkManager;
import com.jiuwan.sdk.plugin.PluginProtocol;
import com.jiuwan.sdk.wrapper.ChannelListenerContainer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduSdkEnginePlugin implements PluginProtocol {
    private static final String TAG ="SdkEnginePlugin" ;
    private String extra_param;
    /**
     * mUid and mToken stay null until a login succeeds; pay, uploadRole and getLoginData send
     * whatever they hold at call time.
     */
    private String mUid;
    private String mToken;
    /**
     * Set by initActivity or splashAction; onExit finishes it.
     */
    private Activity mActivity;
    private Application mApplication;

    @Override
    public void initApplication(Context activity) {
        // The Context passed here must be the Application itself, or the cast throws
        // ClassCastException.
        mApplication = (Application)activity;
        // The framework calls this hook once the Application exists: the SDK starts here.
        AESession.init(mApplication);
        AESDK.attachBaseContext(mApplication);
        AESDK.onCreate(mApplication);
        try {
            // A JSONException from reading "appsecret" is only printed and does not stop startup.
            Configurationer.getChannelConf().getValue("appsecret");
            Log.e(TAG,"SDKinit");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initActivity(Context activity) {
        // The cast requires an Activity. The first listener only logs; the second forwards a
        // successful logout to ChannelListenerContainer with code 7 and no data.
        mActivity = (Activity)activity;
        AESDK.mainInit(mActivity, 0, new AEListener() {
            @Override
            public void onFinish(Map<String, String> info, boolean isSuc) {
                Log.d(TAG,"AESDK初始化成功");
                if (isSuc) {
                    Log.d(TAG,"初始化成功");
                }
            }
        }, new AEListener() {
            @Override
            public void onFinish(Map<String, String> info, boolean isSuc) {

                if (isSuc) {

                    Log.d(TAG,"登出成功");
                    ChannelListenerContainer.getInstance().onResult(7,"LOGOUT SUCCESS", null);
                }
            }
        });
        // Passes no saved state to AESDK.
        AESDK.onCreate((Bundle) null);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one. After 2000 ms the runnable hops to the main thread through ChannelSdkContext and
     * opens AESDK's login; on success uid and token are stored and onChannelLogined(1, ...) is
     * sent with no data, while an unsuccessful result sends nothing.
     */
    @Override
    public void login(final Context activity) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()  {
            @Override
            public void run(){
                ChannelSdkContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AESDK.login(new AEListener() {
                            @Override
                            public void onFinish(Map<String, String> info, boolean isSuc) {

                                if (isSuc) {
                                    mUid = info.get("uid");
                                    mToken = info.get("token");
                                    ChannelSdkManager.getInstance().onChannelLogined(1,"login success",null);

                                    Log.d(TAG,"登录成功,--uid:"+mUid);
                                }
                            }
                        });
                    }

                });
            }
        },2000);


    }

    /**
     * Returns false whatever the login state; mUid is not consulted.
     */
    @Override
    public boolean isLogined() {
        return false;
    }

    @Override
    public void logout() {
        AESDK.loginOut();
    }

    @Override
    public HashMap<String, Object> getLoginResult() {
        return null;
    }

    /**
     * Carries only a fixed SDK version string.
     */
    @Override
    public HashMap<String, Object> getLoginExt() {
        HashMap hashMap = new HashMap();
        hashMap.put("channel_sdk_version", "1.0.0");
        return hashMap;
    }

    /**
     * Copies server, role, order, product, amount, notify_url and extend from info, and
     * JSONObject.get throws JSONException if any is missing; the remaining role fields are fixed
     * at "1" or a generic label, and product_des repeats product_name.
     */
    @Override
    public void pay(final JSONObject info) throws JSONException {
        Map payData = new HashMap();
        payData.put("cpuser_id",mUid);  //CP的用户id
        payData.put("server_id",info.get("server_id").toString());
        payData.put("server_name",info.get("server_name").toString());
        payData.put("role_id",info.get("role_id").toString());
        payData.put("role_name",info.get("role_name").toString());
        payData.put("role_level","1");
        payData.put("role_sex","1");
        payData.put("role_power","1");
        payData.put("role_ticket_count","1");
        payData.put("role_money_count","1");
        payData.put("role_profession_id","1");
        payData.put("role_profession_name","职业");
        payData.put("vip_level","1");
        payData.put("union_id","1");
        payData.put("union_name","公会");
        payData.put("order_id",info.get("order").toString());   //CP的订单号
        payData.put("product_id",info.get("product_id").toString());
        payData.put("product_name",info.get("product_name").toString());
        payData.put("product_des",info.get("product_name").toString());  //CP的商品详情
        // "00" is appended to the amount text, so amount "6" is sent as "600" and "6.5" as
        // "6.500".
        payData.put("product_amount",info.get("amount").toString()+"00");
        payData.put("buy_count","1");
        payData.put("notify_url",info.get("notify_url").toString());  //"CP支付成功后的回调地址"	回调地址
        payData.put("ext",info.get("extend").toString());		//双方约定的参数

        // The result is only logged; nothing is reported back to the game on either outcome.
        AESDK.pay(payData, new AEListener() {
            @Override
            public void onFinish(Map<String, String> info, boolean isSuc) {
                if (isSuc) {
                    String orderId = info.get("order_id"); //游戏订单号
                    Log.d(TAG,"支付成功："+orderId);
                } else {
                    //失败，提示信息
                    String msg = info.get("message");
                    Log.d(TAG,"支付失败："+msg);
                }
            }
        });


    }

    @Override
    public HashMap<String, Object> geyPayResult() {
        return null;
    }

    @Override
    public HashMap<String, Object> getPayExt() {
        HashMap hashMap = new HashMap();
        hashMap.put("channel_sdk_version", "1.0.0");
        return hashMap;
    }

    @Override
    public JSONObject getPayData() {
        return null;
    }

    /**
     * Returns the token and uid captured by the last successful login.
     */
    @Override
    public JSONObject getLoginData() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", mToken);
            obj.put("uid", mUid);
            Log.d("getLoginData",mUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public void splashAction(Context activity) {
        // Only records the Activity, giving onExit something to finish even before initActivity
        // has run.
        mActivity = (Activity)activity;
    }


    @Override
    public void login(Context activity, int type) {

    }

    /**
     * The ExitListener is not called on either outcome. On success mActivity is finished, then the
     * process kills itself and calls System.exit(0); on failure the game keeps running.
     */
    @Override
    public void onExit(ExitListener listener) {
        AESDK.exit(new AEListener() {
            @Override
            public void onFinish(Map<String, String> info, boolean isSuc) {
                if (isSuc) {
                    Log.d(TAG,"退出游戏");
                    mActivity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid()); //结束当前进程
                    System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
                }
            }
        });
    }

    @Override
    public void accountSwitch(Context activity) {

    }

    @Override
    public void onDestory(Context activity) {

    }

    /**
     * Expects role_id, role_name, level, server_id, server_name and type in info, each non-null,
     * since toString is called on every one. Types "create", "upgrade" and "start" send
     * report_type 1, 2 and 3 with otherwise identical maps, and any other type is logged but not
     * reported.
     */
    @Override
    public void uploadRole(Map info) {
        String gameRoleId = info.get("role_id").toString();
        String gameRoleName = info.get("role_name").toString();
        String gameRoleGrade = info.get("level").toString();
        String gameAreaId = info.get("server_id").toString();
        String gameAreaName = info.get("server_name").toString();
        String gameRoleLevel = info.get("level").toString();
        String types = info.get("type").toString();
        Log.d("gameRoleId",gameRoleId);
        Log.d("gameRoleId",gameRoleName);
        Log.d("gameRoleId",gameRoleGrade);
        Log.d("gameRoleId",gameAreaId);
        Log.d("gameRoleId",gameAreaName);

        if (types.equals("create")){
            Map dataMap=new HashMap();
            dataMap.put("cpuser_id",mUid);  //CP的用户id
            dataMap.put("server_id",gameAreaId);
            dataMap.put("server_name",gameAreaName);
            dataMap.put("role_id",gameRoleId);
            dataMap.put("role_name",gameRoleName);
            dataMap.put("role_level",gameRoleLevel);
            dataMap.put("role_sex","1");
            dataMap.put("role_power","1");
            dataMap.put("role_ticket_count","1");
            dataMap.put("role_money_count","1");
            dataMap.put("role_profession_id","1");
            dataMap.put("role_profession_name","职业");
            dataMap.put("vip_level","1");
            dataMap.put("union_id","1");
            dataMap.put("union_name","公会");
            // Set to the current epoch milliseconds at call time.
            dataMap.put("create_role_time",System.currentTimeMillis()+"");  //角色创建时间时间戳
            dataMap.put("report_type","1"); //"1角色创建、2角色升级、3进入游戏    当前上报动作
            AESDK.reportData(dataMap);

        }
        if(types.equals("upgrade")){
            Map dataMap=new HashMap();
            dataMap.put("cpuser_id",mUid);  //CP的用户id
            dataMap.put("server_id",gameAreaId);
            dataMap.put("server_name",gameAreaName);
            dataMap.put("role_id",gameRoleId);
            dataMap.put("role_name",gameRoleName);
            dataMap.put("role_level",gameRoleLevel);
            dataMap.put("role_sex","1");
            dataMap.put("role_power","1");
            dataMap.put("role_ticket_count","1");
            dataMap.put("role_money_count","1");
            dataMap.put("role_profession_id","1");
            dataMap.put("role_profession_name","职业");
            dataMap.put("vip_level","1");
            dataMap.put("union_id","1");
            dataMap.put("union_name","公会");
            // Set to the current epoch milliseconds at call time, even though this report is an
            // upgrade.
            dataMap.put("create_role_time",System.currentTimeMillis()+"");  //角色创建时间时间戳
            dataMap.put("report_type","2"); //"1角色创建、2角色升级、3进入游戏    当前上报动作
            AESDK.reportData(dataMap);
        }
        if (types.equals("start")){
            Map dataMap=new HashMap();
            dataMap.put("cpuser_id",mUid);  //CP的用户id
            dataMap.put("server_id",gameAreaId);
            dataMap.put("server_name",gameAreaName);
            dataMap.put("role_id",gameRoleId);
            dataMap.put("role_name",gameRoleName);
            dataMap.put("role_level",gameRoleLevel);
            dataMap.put("role_sex","1");
            dataMap.put("role_power","1");
            dataMap.put("role_ticket_count","1");
            dataMap.put("role_money_count","1");
            dataMap.put("role_profession_id","1");
            dataMap.put("role_profession_name","职业");
            dataMap.put("vip_level","1");
            dataMap.put("union_id","1");
            dataMap.put("union_name","公会");
            // Set to the current epoch milliseconds at call time, the same as for the create and
            // upgrade reports.
            dataMap.put("create_role_time",System.currentTimeMillis()+"");  //角色创建时间时间戳
            dataMap.put("report_type","3"); //"1角色创建、2角色升级、3进入游戏    当前上报动作
            AESDK.reportData(dataMap);
        }

    }
}
