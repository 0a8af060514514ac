package com.cytelix.game.plugin.channel.selfgame.json;

/**
 * The pay ways the server offers for a price.
 */
public class JsonPayWay extends JsonCode {

	/**
	 * WeChat pay shows unless the server says false.
	 */
	public boolean showWxChatPay() {
		return get(true, "data", "showWxChatPay");
	}
}
