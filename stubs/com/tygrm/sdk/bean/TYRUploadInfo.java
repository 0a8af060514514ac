/*
 * Stand-in for the TYR channel SDK (a channel's sign-in and billing service, not rebuilt here).
 */
package com.tygrm.sdk.bean;

import com.tygrm.sdk.constan.UserUploadType;

/**
 * A role report; the stand-in keeps the role name and the report type.
 */
public class TYRUploadInfo {
    private String rolename;
    private UserUploadType type;

    public void setRolename(String value) {
        rolename = value;
    }

    public String getRolename() {
        return rolename;
    }

    public void setType(UserUploadType value) {
        type = value;
    }

    public UserUploadType getType() {
        return type;
    }

    public void setRoleid(String value) {
    }

    public void setRolelevel(String value) {
    }

    public void setZoneid(String value) {
    }

    public void setZonename(String value) {
    }

    public void setBalance(String value) {
    }

    public void setVip(String value) {
    }

    public void setPartyname(String value) {
    }

    public void setAttach(String value) {
    }
}
