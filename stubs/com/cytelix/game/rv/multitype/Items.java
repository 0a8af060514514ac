/*
 * Stand-in for MultiType's Items (not to be had here): the list an adapter shows.
 */
package com.cytelix.game.rv.multitype;

import java.util.ArrayList;

public class Items extends ArrayList<Object> {

    public Items() {
    }
}
