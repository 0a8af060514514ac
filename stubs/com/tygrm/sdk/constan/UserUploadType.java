/*
 * Stand-in for the TYR channel SDK (a channel's sign-in and billing service, not rebuilt here).
 */
package com.tygrm.sdk.constan;

public enum UserUploadType {
    CREATE_ROLE, UPGRADE, JOIN_SERVER
}
