/*
 * Stand-in for the WeChat OpenSDK (an AAR only, and a sign-in service not rebuilt here): plays an
 * installed WeChat whose user always agrees. A sign-in request opens the host's
 * <package>.wxapi.WXEntryActivity with the answer, which handleIntent hands to the activity's
 * handler: a one-time code "<user>.<nonce>" where the user part is the same on this device.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public final class WXAPIFactory {

    private static final String CODE = "_wxapi_sendauth_resp_code";
    private static final String STATE = "_wxapi_sendauth_resp_state";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String mAppId;

            @Override
            public boolean registerApp(String appId) {
                mAppId = appId;
                return appId != null;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (mAppId == null || !(req instanceof SendAuth.Req)) return false;
                String android = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                String user = Integer.toHexString((context.getPackageName() + android).hashCode());
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .putExtra(CODE, user + "." + UUID.randomUUID().toString().substring(0, 8))
                        .putExtra(STATE, ((SendAuth.Req) req).state)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(CODE)) return false;
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = 0;
                resp.code = intent.getStringExtra(CODE);
                resp.state = intent.getStringExtra(STATE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
