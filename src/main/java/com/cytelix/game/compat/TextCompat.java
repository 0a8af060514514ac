/*
 * Null-tolerant string length: a null string counts as 0 characters.
 */
package com.cytelix.game.compat;

public class TextCompat {

    public static int length(String text){
        if(text==null){
            return 0;
        }
        return text.length();
    }
}
