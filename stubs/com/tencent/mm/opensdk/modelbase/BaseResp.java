/*
 * Stand-in for the WeChat OpenSDK (an AAR only, and a sign-in service not rebuilt here): WeChat's
 * answer; errCode 0 is success.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
}
