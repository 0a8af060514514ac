/*
 * Row holder that finds its four text views once, at construction, so an adapter can fill in the
 * title, condition, time and money text without looking them up on every bind.
 */
package com.cytelix.game.plugin.channel.selfgame.viewholder;

import android.view.View;
import android.widget.TextView;

import com.cytelix.game.rv.RecyclerView;
import com.cytelix.game.util.BGUIHelper;

public class CardInfoHolder extends RecyclerView.ViewHolder{


    public CardInfoHolder(View itemView) {

        super(itemView);
        // Each lookup is cast to TextView, so the inflated layout must provide a TextView under
        // each of these names.
        tv_title = (TextView) itemView.findViewById(BGUIHelper.ID("tv_title"));
        tv_condition = (TextView) itemView.findViewById(BGUIHelper.ID("tv_condition"));
        tv_time = (TextView) itemView.findViewById(BGUIHelper.ID("tv_time"));
        tv_money = (TextView) itemView.findViewById(BGUIHelper.ID("tv_money"));

    }


    public TextView tv_title;
    public TextView tv_condition;
    public TextView tv_time;
    public TextView tv_money;
}
