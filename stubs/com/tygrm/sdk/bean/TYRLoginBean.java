/*
 * Stand-in for the TYR channel SDK (a channel's sign-in and billing service, not rebuilt here).
 */
package com.tygrm.sdk.bean;

public class TYRLoginBean {
    private final String sID;
    private final String token;

    public TYRLoginBean(String sID, String token) {
        this.sID = sID;
        this.token = token;
    }

    public String getsID() {
        return sID;
    }

    public String getToken() {
        return token;
    }
}
