/*
 * Discount option row holder: after ButterKnife.bind it finds three text views and a checkable
 * money view. It also carries per-row id, discountValue and couponFee numbers that callers fill
 * in.
 */
package com.cytelix.game.plugin.channel.selfgame.viewholder;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.cytelix.game.butterknife.ButterKnife;
import com.cytelix.game.rv.RecyclerView;
import com.cytelix.game.util.BGUIHelper;

public class PayDiscountHolder extends RecyclerView.ViewHolder{


    public PayDiscountHolder(View itemView) {

        super(itemView);
        ButterKnife.bind(PayDiscountHolder.this, itemView);
        tv_title = (TextView) itemView.findViewById(BGUIHelper.ID("tv_title"));
        tv_condition = (TextView) itemView.findViewById(BGUIHelper.ID("tv_condition"));
        tv_time = (TextView) itemView.findViewById(BGUIHelper.ID("tv_time"));
        // The cast to CheckedTextView lets the row show a checked state. The layout view must be
        // of that type, or construction fails with a ClassCastException.
        tv_money = (CheckedTextView) itemView.findViewById(BGUIHelper.ID("tv_money"));

    }



    public TextView tv_title;
    public TextView tv_condition;
    public TextView tv_time;
    public CheckedTextView tv_money;
    /**
     * These ints are never set in this class and stay 0 until the adapter stores a row's data in
     * them.
     */
    public int id;
    public int discountValue;
    public int couponFee;
}
