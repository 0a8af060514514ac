/*
 * Holder exposing one text view, also found under the clientTextView name, for the adapter to
 * fill.
 */
package com.cytelix.game.plugin.channel.selfgame.viewholder;

import android.view.View;
import android.widget.TextView;

import com.cytelix.game.rv.RecyclerView;
import com.cytelix.game.util.BGUIHelper;

public class TextHolder extends RecyclerView.ViewHolder {

    public TextHolder(View itemView) {
        super(itemView);
        mTextView = (TextView) itemView.findViewById(BGUIHelper.ID("clientTextView"));
    }

    public TextView mTextView;
}
