/*
 * Text view that shrinks its measured width to its widest rendered line plus compound padding,
 * removing the spare width that wrapped multi-line text would otherwise keep.
 */
package com.lorvirio.alarmmobile.android.feature.common.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;

import com.lorvirio.alarmmobile.android.view.AlarmTextView;

public class WrappedTextView extends AlarmTextView {
    public WrappedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Layout layout = getLayout();
        // The layout may be null before text is laid out, and then the first measurement stands.
        // Example: lines of 120.3 and 80 px with paddings of 8 and 8 give ceil 121 plus 16, a
        // width of 137, remeasured with the original mode.
        if (layout != null) {
            int width = (int) Math.ceil(getMaxLineWidth(layout)) + getCompoundPaddingLeft() + getCompoundPaddingRight();
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
        }
    }

    private float getMaxLineWidth(Layout layout) {
        float maxWidth = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            float lineWidth = layout.getLineWidth(i);
            if (lineWidth > maxWidth) {
                maxWidth = lineWidth;
            }
        }
        return maxWidth;
    }
}
