/*
 * Stand-in for the TYR channel SDK (a channel's sign-in and billing service, not rebuilt here).
 */
package com.tygrm.sdk.cb;

public interface ITYRBackCallBack {
    void onChannelExcit();

    void onGameExcit();
}
