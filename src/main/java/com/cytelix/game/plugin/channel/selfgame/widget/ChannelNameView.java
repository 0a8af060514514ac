/*
 * A TextView whose text is set to a fixed placeholder string in the constructor, replacing any
 * text supplied through attributes.
 */
package com.cytelix.game.plugin.channel.selfgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ChannelNameView extends TextView {

  public ChannelNameView(Context context) {
    this(context, null);
  }

  public ChannelNameView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ChannelNameView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setText("示例平台");
  }
}
