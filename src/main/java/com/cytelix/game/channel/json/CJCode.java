/*
 * Base for the response wrappers: reads the top-level code and message from the parsed JSON and
 * treats code 0 as success.
 */
package com.cytelix.game.channel.json;

import com.cytelix.game.jackson.Jackson;

public class CJCode extends Jackson {
    private final int CODE_SUCCESS = 0;

    private final int CODE_UNKNOWN = -1;

    public int code() {
        String code = get(CODE_UNKNOWN + "", "code");
        return Integer.parseInt(code);
    }

    public String message() {
        return get("unknown error", "message");
    }

    public boolean success() {
        return code() == CODE_SUCCESS;
    }
}
