/*
 * Stand-in for the TYR channel SDK (a channel's sign-in and billing service, not rebuilt here).
 */
package com.tygrm.sdk.cb;

import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;

public interface TYRSDKListener {
    void onInitChange(int code, String value);

    void onLoginChange(int code, TYRLoginBean value);

    void onPayResult(int code, TYRPayBean value);

    void onLogout();

    void onSwitchAccount(TYRLoginBean value);
}
