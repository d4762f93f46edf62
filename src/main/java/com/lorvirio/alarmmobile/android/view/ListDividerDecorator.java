/*
 * Draws a divider drawable under each child currently laid out in a RecyclerView, spanning the
 * list's width inside its left and right padding.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;

public class ListDividerDecorator extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public ListDividerDecorator(Context  context)
    {
        mDivider = context.getResources().getDrawable(R.drawable.list_divider);
    }

    /**
     * The divider is drawn over the children after they are drawn, so it sits on top of any item
     * content it overlaps.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height: a child bottom of 200, a margin of 8 and a height of 2 give 208 to
            // 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
