/*
 * Holder for a list row whose only bound view is the text view named clientTextView, found once at
 * construction for the adapter to fill.
 */
package com.cytelix.game.plugin.channel.selfgame.viewholder;

import android.view.View;
import android.widget.TextView;

import com.cytelix.game.rv.RecyclerView;
import com.cytelix.game.util.BGUIHelper;

public class ClientHolder extends RecyclerView.ViewHolder {

    public TextView textView;

    public ClientHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(BGUIHelper.ID("clientTextView"));
    }
}
