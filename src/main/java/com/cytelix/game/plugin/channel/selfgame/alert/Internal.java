/*
 * Defines the view-creator contract that AlertUpdate implements and the card container whose
 * measured width is forced to a preset value.
 */
package com.cytelix.game.plugin.channel.selfgame.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

class Internal {

    interface IViewCreator {

        View createView(Context context);
    }

    static class InternalView extends LinearLayout {

        private int mWidth = -1;
        private int mAdjustWidth = 0;

        public InternalView(Context context) {
            super(context);
        }

        public InternalView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public InternalView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // On the first measure with a positive adjust width, that width is latched into mWidth
            // and passed on as an EXACTLY spec, so later setAdjustWidth calls no longer change it.
            if (mAdjustWidth > 0 && mWidth <= 0) {
                mWidth = mAdjustWidth;
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        }

        /**
         * Only takes effect if called before the first measure.
         */
        public void setAdjustWidth(int width) {
            mAdjustWidth = width;
        }
    }
}
