/*
 * Linear layout manager that reserves extra layout space for a RecyclerView nested inside another
 * scrolling container.
 */
package com.lorvirio.alarmmobile.android.view

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.util.ScreenUtils

/**
 * Override default behavior for nested RecyclerView
 */
class NestedLinearLayoutManager @JvmOverloads constructor(context: Context, private val minRowHeight: Float = 60F) : LinearLayoutManager(context)
{
    /**
     * Reserves one minimum row height per item: 10 items at 60dp on a 2x density screen give 10 ×
     * 120 = 1200 extra pixels.
     */
    override fun getExtraLayoutSpace(state: RecyclerView.State): Int
    {
        return state.itemCount * ScreenUtils.dpToPixels(minRowHeight)
    }
}
