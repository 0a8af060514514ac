package com.cytelix.game.channel.json;

/**
 * Reads nothing beyond the code and message from CJCode.
 */
public class CJActive extends CJCode {

}
