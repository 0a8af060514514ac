/*
 * Reads a login response built on CJUser: credentials, identity and WeChat profile under
 * data.user, data.token and data.wechatUserInfo, plus minor-protection and update flags. success
 * tightens the inherited check by also requiring a uid and a token, so after it returns true
 * getUserId and getToken are non-empty.
 */
package com.cytelix.game.plugin.channel.selfgame.json;

import android.text.TextUtils;

import com.cytelix.game.channel.json.CJUser;

public class JsonUser extends CJUser {
	
	@Override
	public boolean success(){
		// getUserId and getToken here are the overrides below, reading data.user.uid and
		// data.token.
		return super.success() && !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getToken());
	}

	/**
	 * 登录游戏是否要进行防沉迷检测
	 *
	 * @return
	 */
	public boolean openIndulgeCheck(){
		// The flag is read from the payment key, and only the value 1 turns it on.
		return get(0,"data","user","payment")==1;
	}

	/**
	 * 获取用户唯一ID
	 *
	 * @return
	 */
	@Override
	public String getUserId() {
		return get("","data","user","uid");
	}

	/**
	 * 游戏服务器获取openid的信息
	 *
	 * @return
	 */
	public String getOpenId() {
		return get("","data","user","open_id");
	}
	
	/**
	 * 会话授权TOKEN
	 *
	 * @return
	 */
	@Override
	public String getToken() {
		return get("","data","token");
	}


	/**
	 * 获取微信的union id
	 *
	 * @return
	 */
	public String getWechatUnionId() {
		return get("","data","user","unionId");
	}
	
	

	/**
	 * 微信小头像
	 *
	 * @return
	 */
	public String getWxHeadImageUrl() {
		return get("","data","wechatUserInfo","headimgurl");
	}
	
	/**
	 * 获取用户账号昵称
	 *
	 * @return
	 */
	public String getWxNickName() {
		return get("","data","wechatUserInfo","nickname");
	}

	/**
	 * 是否存在微信用户
	 *
	 * @return
	 */
	public boolean isWechatUser(){
		return get(false, "data", "user", "wechatUser");
	}

	/**
	 * 账号迁移
	 *
	 * @return
	 */
	public boolean isMigrate(){
		return get(false, "data", "user", "migrate");
	}

	/**
	 * 账户
	 *
	 * @return
	 */
	public String getUserName(){
		// 优先返回手机号
		if(!TextUtils.isEmpty(getMobile())){
			return getMobile();
		}
		// 否则返回账号名
		return get("","data", "user", "name");
	}

	/**
	 * 密码
	 *
	 * @return
	 */
	public String getPassword(){
		return get("","data","user","password");
	}

	/**
	 * 手机号
	 *
	 * @return
	 */
	public String getMobile(){
		// Also consulted by getUserName, which prefers it over the account name.
		return get("","data", "user", "mobile");
	}

	/**
	 * 是否显示未成年限时通知
	 *
	 * @return
	 */
	public boolean showMinorNotice(){
		// Same minor-notice fields as the heartbeat response but nested one level deeper under
		// data.user; any non-zero value means shown.
		return get(0,"data", "user", "showMinorLoginNotice","showMinorNotice") != 0;
	}

	/**
	 * 是否需要显示未成年禁止登陆通知框
	 *
	 * @return
	 */
	public boolean showForbiddenNotice(){
		return get(0,"data", "user", "showMinorForbiddenNotice","showForbiddenNotice") != 0;
	}
	/**
	 * 获取禁止登陆时间
	 *
	 * @return
	 */
	public int getForbiddenStart(){
		return get(0,"data", "user", "showMinorForbiddenNotice","forbiddenStart");
	}
	/**
	 * 获取解除禁止登陆时间
	 *
	 * @return
	 */
	public int getForbiddenEnd(){
		return get(0,"data", "user", "showMinorForbiddenNotice", "forbiddenEnd");
	}

	/**
	 * 获取未成年用户单次限制时长
	 *
	 * @return
	 */
	public int getLimitTime(){
		return get(0,"data", "user", "showMinorLoginNotice", "limitTime");
	}

	/**
	 * 是否需要更新版本
	 * @return
	 */
	public boolean needUpdate(){
		// True asks for an update; the value is read from the showDownload key.
		return get(false,"data", "user", "showDownload");
	}

	/**
	 * 获取实名信息
	 *
	 * @return
	 */
	public boolean getRealName(){
		// Returns the realname flag as a boolean, not a name; the ID number is read by
		// getRealNameCard.
		return get(false,"data", "user", "realname");
	}

	/**
	 * 获取身份证
	 *
	 * @return
	 */
	public String getRealNameCard(){
		return get("","data", "user", "idNo");
	}

}
