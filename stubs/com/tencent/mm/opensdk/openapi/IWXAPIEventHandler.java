/*
 * Stand-in for the WeChat OpenSDK (an AAR only, and a sign-in service not rebuilt here): what the
 * host's wxapi.WXEntryActivity implements to get WeChat's answers.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
