package com.cytelix.game.plugin.channel.selfgame.json;

/**
 * Reads nothing beyond the code and message from JsonCode.
 */
public class JsonClientMessage extends JsonCode {

}
