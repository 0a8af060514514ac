/*
 * Holds a role's identity, server and progress fields as string entries in the SDKParam map, with
 * one constant key and one chained setter per field. Only the server id and name and the role id
 * and name carry CheckParam. The level, power, currency, profession, VIP and union fields are
 * unmarked. Two getters read values back as text.
 */
package com.cytelix.game.core.param;

import com.cytelix.game.annotation.CheckParam;

/**
 * A game role. The keys marked with CheckParam are the ones a role report needs; check() refuses
 * a role without them.
 */
public class RoleParam extends SDKParam {
    /**
     * Not marked with CheckParam, so a role without the game's user id still passes check().
     */
    public static final String CP_USER_ID = "cpUserId";
    @CheckParam(description = "区服ID")
    public static final String SERVER_ID = "serverId";
    @CheckParam(description = "区服名称")
    public static final String SERVER_NAME = "serverName";
    @CheckParam(description = "角色ID")
    public static final String ROLE_ID = "roleId";
    @CheckParam(description = "角色名称")
    public static final String ROLE_NAME = "roleName";
    /**
     * Level, power and counts are stored as strings, so a numeric value must be converted first,
     * for example setRoleLevel(String.valueOf(45)).
     */
    public static final String ROLE_LEVEL = "roleLevel";
    public static final String ROLE_SEX = "roleSex";
    public static final String ROLE_POWER = "rolePower";
    public static final String ROLE_TICKET_COUNT = "roleTicketCount";
    public static final String ROLE_MONEY_COUNT = "roleMoneyCount";
    public static final String ROLE_PROFESSION_ID = "roleProfessionId";
    public static final String ROLE_PROFESSION_NAME = "roleProfessionName";
    public static final String VIP_LEVEL = "vipLevel";
    public static final String UNION_ID = "unionId";
    public static final String UNION_NAME = "unionName";

    /**
     * Each setter stores its value through the inherited put and returns RoleParam. In a PayParam
     * chain, call the PayParam setters first: once a RoleParam setter returns, the order setters
     * can't be reached without a cast.
     */
    public RoleParam setCpUserId(String value) {
        put(CP_USER_ID, value);
        return this;
    }

    public RoleParam setServerId(String value) {
        put(SERVER_ID, value);
        return this;
    }

    public RoleParam setServerName(String value) {
        put(SERVER_NAME, value);
        return this;
    }

    public RoleParam setRoleId(String value) {
        put(ROLE_ID, value);
        return this;
    }

    public RoleParam setRoleName(String value) {
        put(ROLE_NAME, value);
        return this;
    }

    public RoleParam setRoleLevel(String value) {
        put(ROLE_LEVEL, value);
        return this;
    }

    public RoleParam setRoleSex(String value) {
        put(ROLE_SEX, value);
        return this;
    }

    public RoleParam setRolePower(String value) {
        put(ROLE_POWER, value);
        return this;
    }

    public RoleParam setRoleTicketCount(String value) {
        put(ROLE_TICKET_COUNT, value);
        return this;
    }

    public RoleParam setRoleMoneyCount(String value) {
        put(ROLE_MONEY_COUNT, value);
        return this;
    }

    public RoleParam setRoleProfessionId(String value) {
        put(ROLE_PROFESSION_ID, value);
        return this;
    }

    public RoleParam setRoleProfessionName(String value) {
        put(ROLE_PROFESSION_NAME, value);
        return this;
    }

    public RoleParam setVipLevel(String value) {
        put(VIP_LEVEL, value);
        return this;
    }

    public RoleParam setUnionId(String value) {
        put(UNION_ID, value);
        return this;
    }

    public RoleParam setUnionName(String value) {
        put(UNION_NAME, value);
        return this;
    }

    /**
     * Only the role name and server name have getters here. The other fields are read through the
     * inherited get with their key.
     */
    public String getRoleName() {
        return text(ROLE_NAME);
    }

    public String getServerName() {
        return text(SERVER_NAME);
    }
}
