package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the cells of a grid: every cell gets half the given padding on each side, so two
 * neighbouring cells are a full padding apart.
 */
public class GridDividerDecorator extends RecyclerView.ItemDecoration {
    private final int mHalfPadding;

    public GridDividerDecorator(Context context, @DimenRes int paddingResId)
    {
        mHalfPadding = context.getResources().getDimensionPixelSize(paddingResId) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHalfPadding, mHalfPadding, mHalfPadding, mHalfPadding);
    }
}
