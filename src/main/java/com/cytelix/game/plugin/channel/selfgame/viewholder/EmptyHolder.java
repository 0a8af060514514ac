/*
 * Keeps the empty-state row's text view so the adapter can set its message; the view is found
 * once, when the holder is built.
 */
package com.cytelix.game.plugin.channel.selfgame.viewholder;

import android.view.View;
import android.widget.TextView;

import com.cytelix.game.rv.RecyclerView;
import com.cytelix.game.util.BGUIHelper;

/**
 * Description: 列表无数据的时候显示
 */

public class EmptyHolder extends RecyclerView.ViewHolder{

    public EmptyHolder(View itemView) {
        super(itemView);

        mEmptyText = (TextView) itemView.findViewById(BGUIHelper.ID("emptyText"));
    }
    public TextView mEmptyText;
}
