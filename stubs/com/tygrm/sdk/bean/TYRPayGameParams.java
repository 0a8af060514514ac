/*
 * Stand-in for the TYR channel SDK (a channel's sign-in and billing service, not rebuilt here).
 */
package com.tygrm.sdk.bean;

/**
 * A payment the game asks the channel for; the stand-in reads the order number and the amount.
 */
public class TYRPayGameParams {
    private String cporderSn;
    private float amount;

    public void setCporder_sn(String value) {
        cporderSn = value;
    }

    public String getCporder_sn() {
        return cporderSn;
    }

    public void setAmount(float value) {
        amount = value;
    }

    public float getAmount() {
        return amount;
    }

    public void setRoleid(String value) {
    }

    public void setProduct_name(String value) {
    }

    public void setBuyNum(int value) {
    }

    public void setCoinNum(String value) {
    }

    public void setProduct_id(String value) {
    }

    public void setProduct_des(String value) {
    }

    public void setRoleLevel(String value) {
    }

    public void setRolename(String value) {
    }

    public void setServerId(String value) {
    }

    public void setServerName(String value) {
    }

    public void setVip(String value) {
    }
}
