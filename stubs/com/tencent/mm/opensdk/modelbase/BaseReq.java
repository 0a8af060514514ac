/*
 * Stand-in for the WeChat OpenSDK (an AAR only, and a sign-in service not rebuilt here): a request
 * to WeChat.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
