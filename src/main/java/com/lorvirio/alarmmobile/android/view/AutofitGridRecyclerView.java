/*
 * RecyclerView with a grid layout whose column count is recomputed from its measured width and the
 * XML columnWidth attribute, never dropping below two columns.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutofitGridRecyclerView extends RecyclerView
{

    private GridLayoutManager mLayoutManager;
    private int mColumnWidth = -1;

    public AutofitGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        if(attrs != null) {
            int[] attrsArray = { android.R.attr.columnWidth };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // A result of -1 means the attribute is absent, and the grid then stays fixed at two
            // spans.
            mColumnWidth = array.getDimensionPixelSize(0, -1 );
            array.recycle();
        }

        mLayoutManager = new GridLayoutManager(getContext(), 2);
        setLayoutManager(mLayoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        if( mColumnWidth > 0 ) {
            // Rounds width divided by column width: 1080 px with 300 px columns gives 3.6, so 4
            // spans; 400 px gives 1.33, which rounds to 1 and is raised to 2.
            int spanCount = Math.max(2,(int) Math.round(getMeasuredWidth()
                    / (double) mColumnWidth));
            mLayoutManager.setSpanCount(spanCount);
        }
    }
}
