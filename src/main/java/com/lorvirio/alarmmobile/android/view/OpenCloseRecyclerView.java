/*
 * A RecyclerView that enables nested scrolling only in portrait orientation or on tablets, so a
 * phone in landscape gets it off.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;

public class OpenCloseRecyclerView extends RecyclerView
{
    public OpenCloseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        boolean isPortrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        boolean isTablet = getContext().getResources().getBoolean(R.bool.isTablet);
        // Decided once, in the constructor; the setting is not recomputed later by this class.
        setNestedScrollingEnabled(isPortrait || isTablet);
    }

}
