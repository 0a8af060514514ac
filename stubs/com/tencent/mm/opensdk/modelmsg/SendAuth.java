/*
 * Stand-in for the WeChat OpenSDK (an AAR only, and a sign-in service not rebuilt here): the
 * sign-in request and its answer, which carries a one-time code for the game's server.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
