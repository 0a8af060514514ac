/*
 * Image row holder whose click opens a picture screen for the URL stored in the image view's tag.
 */
package com.cytelix.game.plugin.channel.selfgame.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.cytelix.game.Constants;
import com.cytelix.game.app.Dctivity;
import com.cytelix.game.plugin.channel.selfgame.app.PictureActivity;
import com.cytelix.game.rv.RecyclerView;
import com.cytelix.game.util.BGUIHelper;

public class PictureHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;

    public PictureHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(BGUIHelper.ID("imageView"));
        imageView.setOnClickListener(view -> {
            // The adapter must set the tag to a String URL; a null or non-String tag makes the
            // click do nothing.
            Object tag = imageView.getTag();
            if (tag != null && tag instanceof String) {
                try {
                    Context context = Constants.getApplication();
                    // The intent for PictureActivity comes from Dctivity.dynamicIntent and carries
                    // the tag as the url extra. NEW_TASK is added because the context comes from
                    // Constants.getApplication(), and any exception is only printed.
                    Intent intent = Dctivity.dynamicIntent(context, PictureActivity.class);
                    intent.putExtra("url",(String)tag);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
