/*
 * Holds a view-factory callback type and a LinearLayout that is always measured at an exact width,
 * taken once from an adjust width set before measuring.
 */
package com.cytelix.game.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

class Internal {

    interface IViewCreator {
        View createView(Context context);
    }

    static class InternalView extends LinearLayout {

        private int mAdjustWidth;
        private int mWidth;

        public InternalView(Context context) {
            super(context);
            this.mWidth = -1;
            this.mAdjustWidth = 0;
        }

        public InternalView(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.mWidth = -1;
            this.mAdjustWidth = 0;
        }

        public InternalView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            this.mWidth = -1;
            this.mAdjustWidth = 0;
        }

        /**
         * The width becomes the adjust width only while mWidth is still not positive, and then
         * stays fixed: setAdjustWidth(300) before measuring gives 300, and a later
         * setAdjustWidth(500) still measures 300. The parent's width spec is dropped; the height
         * spec passes through unchanged.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (this.mAdjustWidth > 0 && this.mWidth <= 0) {
                this.mWidth = this.mAdjustWidth;
            }
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(this.mWidth,
                    View.MeasureSpec.EXACTLY
            ), heightMeasureSpec);
        }

        public void setAdjustWidth(int value) {
            this.mAdjustWidth = value;
        }
    }
}
