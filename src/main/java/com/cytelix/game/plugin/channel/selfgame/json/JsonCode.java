/*
 * Gives response subclasses a status code, where a missing code reads as -1 and only 0 means
 * success, plus a message defaulting to unknown error.
 */
package com.cytelix.game.plugin.channel.selfgame.json;

import com.cytelix.game.jackson.Jackson;

public class JsonCode extends Jackson {
	//未知错误
	private final int CODE_UNKNOWN = -1;

	//请求成功
	private final int CODE_SUCCESS = 0;



	/**
	 * 获取状态码
	 *
	 * @return
	 */
	public int code() {
		return Integer.parseInt(get(String.valueOf(CODE_UNKNOWN),"code"));
	}
	
	/**
	 * 获取错误信息
	 *
	 * @return
	 */
	public String message() {
		return get("unknown error", "message");
	}

	/**
	 * 是否请求成功
	 *
	 * @return
	 */
	public boolean success() {
		return Integer.parseInt(get(String.valueOf(CODE_UNKNOWN),"code")) == CODE_SUCCESS;
	}
	
}
