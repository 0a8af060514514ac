/*
 * Role submission response with only PJCode's code and message.
 */
package com.cytelix.game.publish.json;

public class PJRole extends PJCode {

}
