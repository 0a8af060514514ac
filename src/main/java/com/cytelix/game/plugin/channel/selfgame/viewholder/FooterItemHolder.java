/*
 * Wraps the footer row view as it is, finding no child views and adding no behaviour.
 */
package com.cytelix.game.plugin.channel.selfgame.viewholder;

import android.view.View;

import com.cytelix.game.rv.RecyclerView;

/**
 * Description: 列表底部item显示
 */

public class FooterItemHolder extends RecyclerView.ViewHolder{

    public FooterItemHolder(View itemView) {
        super(itemView);
    }
}
