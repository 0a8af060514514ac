/*
 * A TextView subclass that adds no behaviour: its three constructors pass their arguments straight
 * through to TextView.
 */
package com.cytelix.game.plugin.channel.selfgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ClientQQTextView extends TextView {
  public ClientQQTextView(Context context) {
    super(context);
  }

  public ClientQQTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ClientQQTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
