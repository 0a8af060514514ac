/*
 * Stand-in for the support library's LinearLayoutManager (not to be had here): the vertical
 * layout of this project's RecyclerView replacement.
 */
package com.cytelix.game.rv;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    /**
     * The last row that shows, at least in part; -1 without rows.
     */
    public int findLastVisibleItemPosition() {
        return mRecyclerView == null ? -1 : mRecyclerView.lastVisiblePosition();
    }
}
