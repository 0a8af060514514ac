package com.cytelix.game.plugin.channel.selfgame.json;

/**
 * The state of one order: 2, 4, 5 and 6 are paid (as in JsonOrderList), the rest are not.
 */
public class JsonOrder extends JsonCode {

	public int getOrderState() {
		return get(0, "data", "info", "state");
	}

	public boolean isPaid() {
		int state = getOrderState();
		return state == 2 || state == 4 || state == 5 || state == 6;
	}
}
