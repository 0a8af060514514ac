package com.cytelix.game.channel.hardgame.json;

/**
 * Reads nothing beyond the code and message from HJCode.
 */
public class HJRole extends HJCode {

}
