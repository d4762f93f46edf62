/*
 * Resolves both indicator colors from app color resources through the given context.
 */
package com.lorvirio.alarmmobile.android.feature.video.view

import android.content.Context
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.cpi.R

class VideoFeedPagingSelector(
    private val context: Context,
) : PagingColorSelector {
    /**
     * The resource is resolved again on each call; the result is not cached.
     */
    override fun getActiveColor(): Int = ContextCompat.getColor(context, R.color.page_indicator_active_on_non_white_background)

    override fun getInactiveColor(): Int = ContextCompat.getColor(context, R.color.page_indicator_inactive_on_non_white_background_more_transparent)
}
