package com.bigun.aesdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cytelix.game.core.DroidSdk;
import com.cytelix.game.core.param.SDKParam;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The game's WeChat entry activity, as a game provides it under its package's "wxapi": it hands
 * WeChat's intent and answers to the SDK through DroidSdk.Game.execute.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private void execute(String message, BaseResp resp) {
        SDKParam param = new SDKParam().setFunction("WXEntryActivity").put("wx.msg", message).put("wx.resp", resp);
        DroidSdk.Game.execute(this, param, result -> { }, error -> { });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        execute("handIntent", null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        execute("handIntent", null);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        execute("onResp", resp);
    }
}
