/*
 * Order row holder: ButterKnife.bind runs first, then the constructor finds the id, time, state
 * and price text views and the cancel control. An adapter can then fill and wire each order row
 * from these fields.
 */
package com.cytelix.game.plugin.channel.selfgame.viewholder;

import android.view.View;
import android.widget.TextView;

import com.cytelix.game.butterknife.ButterKnife;
import com.cytelix.game.rv.RecyclerView;
import com.cytelix.game.util.BGUIHelper;

public class OrderInfoHolder extends RecyclerView.ViewHolder{


    public OrderInfoHolder(View itemView) {

        super(itemView);
        ButterKnife.bind(OrderInfoHolder.this, itemView);

        orderId = (TextView) itemView.findViewById(BGUIHelper.ID("orderId"));
        orderTime = (TextView) itemView.findViewById(BGUIHelper.ID("orderTime"));
        orderState = (TextView) itemView.findViewById(BGUIHelper.ID("orderState"));
        orderPrice = (TextView) itemView.findViewById(BGUIHelper.ID("orderPrice"));
        // cancelOrder stays a plain View, so any view type works in the layout, whereas the other
        // four must be TextViews or the cast fails.
        cancelOrder = itemView.findViewById(BGUIHelper.ID("cancelOrder"));

    }

    public TextView orderId;
    public TextView orderTime;
    public TextView orderState;
    public TextView orderPrice;
    public View cancelOrder;
}
