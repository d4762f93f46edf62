/*
 * RecyclerView decoration that paints a divider drawable under camera item rows. It draws after
 * the items, so the divider lies on top of them. Each visible child is checked by its view holder
 * type and adapter position, and each child that qualifies gets the divider placed just below its
 * bottom margin.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.ConfigureCameraRecyclerAdapter;

public class ConfigureFragmentListDecorator extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public ConfigureFragmentListDecorator(Context context, @DrawableRes int dividerId) {
        // Loaded once; the same drawable is given new bounds and drawn again for each decorated
        // child.
        mDivider = ContextCompat.getDrawable(context, dividerId);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        //the divider spans the width inside the parent's padding
        int dividerLeft = parent.getPaddingLeft();
        int dividerRight = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Only camera item holders get a divider, and the child whose adapter position equals
            // the adapter's item count minus two is skipped.
            if (!shouldBeDecorated(parent.getChildAt(i), parent)
                    || parent.getChildAdapterPosition(parent.getChildAt(i)) == state.getItemCount() - 2) {
                // For example, with 6 items the child at adapter position 4 gets no divider.
                continue;
            }

            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params =
                                            (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts at the child's bottom plus its bottom margin, and its height is
            // the drawable's intrinsic height.
            int dividerTop = child.getBottom() + params.bottomMargin;
            int dividerBottom = dividerTop + mDivider.getIntrinsicHeight();

            mDivider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            mDivider.draw(canvas);
        }
    }

    private boolean shouldBeDecorated(View view, RecyclerView parent) {
        // Matched by holder class, so rows of any other holder type get no divider.
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        return holder instanceof ConfigureCameraRecyclerAdapter.ConfigureCameraItemViewHolder;
    }
}
