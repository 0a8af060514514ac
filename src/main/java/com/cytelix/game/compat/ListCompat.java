/*
 * Null-tolerant list helpers: a null list has size 0, and a null or empty list converts to an
 * empty String array.
 */
package com.cytelix.game.compat;

import java.util.List;

public class ListCompat {

    public  static int size(List collection){
        if(collection==null){
            return 0;
        }
        return collection.size();
    }

    public static String[] toStringArray(List<String> list){
        if(list==null || list.size()==0){
            return new String[0];
        }
        return list.toArray(new String[list.size()]);
    }

}
