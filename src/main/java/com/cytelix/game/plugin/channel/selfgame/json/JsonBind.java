/*
 * Reads the WeChat avatar URL and nickname from data.headimgurl and data.nickname, each defaulting
 * to an empty string.
 */
package com.cytelix.game.plugin.channel.selfgame.json;

public class JsonBind extends JsonCode {

    /**
     * 获取微信小头像
     *
     * @return
     */
    public String getWxHeadImageUrl() {
        return get("", "data", "headimgurl");
    }

    /**
     * 获取用户账号昵称
     *
     * @return
     */
    public String getWxNickName() {
        return get("", "data", "nickname");
    }
}
