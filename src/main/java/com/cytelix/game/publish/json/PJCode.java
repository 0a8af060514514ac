/*
 * Base publish response. A missing code reads as "-1", so success() is false, while a non-numeric
 * code makes parseInt throw NumberFormatException.
 */
package com.cytelix.game.publish.json;

import com.cytelix.game.jackson.Jackson;

public class PJCode extends Jackson {

    public static final int SUCCESS = 0;

    public int code() {
        return Integer.parseInt(get("-1", "code"));
    }

    public String message() {
        return get("未知的错误", "message");
    }

    public boolean success() {
        return code() == SUCCESS;
    }

}
