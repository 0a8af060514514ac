/*
 * Reads the status envelope of a response: the top-level code and message fields, where success
 * means a code of 0.
 */
package com.cytelix.game.channel.hardgame.json;

import com.cytelix.game.channel.json.CJCode;

public class HJCode extends CJCode {

    private final int CODE_SUCCESS = 0;
    private final int CODE_UNKNOWN = -1;

    @Override
    public int code() {
        // A missing code reads as -1. A code that is not numeric makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(get("-1", "code"));
    }

    @Override
    public String message() {
        return get("unknown error", "message");
    }

    @Override
    public boolean success() {
        return Integer.parseInt(get("-1", "code")) == CODE_SUCCESS;
    }

}
