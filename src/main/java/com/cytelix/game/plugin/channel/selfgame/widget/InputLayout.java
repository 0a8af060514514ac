/*
 * Builds a horizontal input row in code from an expanding EditText, a clear button, an optional
 * icon and an optional text action, added in that order. The four accessors fetch children by that
 * index, so the add order must stay in step with them. The EditText, the icon and the text action
 * are all built from the same AttributeSet, so attributes declared on this layout also reach those
 * children.
 */
package com.cytelix.game.plugin.channel.selfgame.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytelix.game.compat.ResourceCompat;
import com.cytelix.game.compat.ResourcesCompat;

public class InputLayout extends LinearLayout {

  public InputLayout(Context context) {
    this(context, null);
  }

  public InputLayout(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public InputLayout(final Context context, final AttributeSet attributeSet, int defStyle) {
    super(context, attributeSet, defStyle);
    // edit text
    final EditText editText = new EditText(context, attributeSet);
    editText.setPadding(ResourcesCompat.dp(8), 0, ResourcesCompat.dp(8), 0);
    editText.setBackgroundColor(Color.TRANSPARENT);
    editText.setText("");
    // Zero width with weight 1 lets the field take all the width left over by the fixed 40 and 80
    // dp children.
    LinearLayout.LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
    layoutParams.weight = 1;
    addView(editText, layoutParams);

    // clear image view
    final ImageView clearView = new ImageView(context);
    clearView.setPadding(ResourcesCompat.dp(12), ResourcesCompat.dp(12),
        ResourcesCompat.dp(12), ResourcesCompat.dp(12));
    clearView.setImageDrawable(
        ResourceCompat.getDrawable(context, "R.mipmap.aaee_ic_clear"));

    addView(clearView, ResourcesCompat.dp(40), ResourcesCompat.dp(40));

    // retrieve from attrs
    final ImageView imageView = new ImageView(context, attributeSet);
    imageView.setPadding(ResourcesCompat.dp(8), ResourcesCompat.dp(8),
        ResourcesCompat.dp(8), ResourcesCompat.dp(8));
    addView(imageView, ResourcesCompat.dp(40), ResourcesCompat.dp(40));

    if (imageView.getDrawable() == null) {
      imageView.setVisibility(GONE);
    }

    TextView textView = new TextView(context, attributeSet);
    textView.setTextSize(13);
    // The colour comes from a selector resource looked up by name.
    textView.setTextColor(context.getResources()
        .getColorStateList(ResourceCompat.getIdentifier(context,
            "R.drawable.aaee_selector_blue_text")));
    addView(textView, ResourcesCompat.dp(80), ResourcesCompat.dp(40));
    // The text action is hidden when the shared attributes gave it no text.
    if (TextUtils.isEmpty(textView.getText().toString())) {
      textView.setVisibility(GONE);
    }

    // The clear button starts hidden because the field was just emptied; the watcher below shows
    // it for any non-empty text.
    clearView.setVisibility(GONE);
    editText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
          clearView.setVisibility(GONE);
        } else {
          clearView.setVisibility(VISIBLE);
        }
      }
    });
    // Clearing the field fires the watcher, which hides this button again.
    clearView.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        editText.setText("");
      }
    });
  }

  /**
   * Index 0 matches the order in which the constructor adds the children; the other accessors rely
   * on the same order.
   */
  public EditText editText() {
    //noinspection ConstantConditions
    return (EditText) getChildAt(0);
  }

  public ImageView clearView() {
    return (ImageView) getChildAt(1);
  }

  public ImageView imageView() {
    return (ImageView) getChildAt(2);
  }

  public TextView textView() {
    return (TextView) getChildAt(3);
  }

  /**
   * Clicks go to the text action rather than to the row itself, so a listener set on this layout
   * fires only when that child is tapped.
   */
  @Override public void setOnClickListener(View.OnClickListener l) {
    textView().setOnClickListener(l);
  }
}
