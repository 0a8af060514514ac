/*
 * A LinearLayout subclass with no added behaviour; its constructors chain down to the
 * three-argument LinearLayout constructor.
 */
package com.cytelix.game.plugin.channel.selfgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GameCenterLayout extends LinearLayout {

  public GameCenterLayout(Context context) {
    this(context, null);
  }

  public GameCenterLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GameCenterLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }


}
