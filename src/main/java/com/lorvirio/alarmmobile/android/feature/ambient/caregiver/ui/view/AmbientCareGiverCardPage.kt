/*
 * Shows up to two care receivers side by side on one carousel page. The layout is inflated once,
 * at construction, and split into left and right view groups. Each refresh binds leftItem to the
 * left group through the shared view helper, then binds rightItem to the right group or hides that
 * group when rightItem is null. The same cache goes to every bind, so a loaded photo can serve as
 * a later placeholder.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper.AmbientCareGiverViewHelper
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage

class AmbientCareGiverCardPage(
        private val context: Context,
        private var presentable: AmbientCardPresentable,
        private val drawableCache: MutableMap<Int, Drawable>?
) : CardPagerPage<AmbientCardPresentable> {

    private val view =
        LayoutInflater.from(context).inflate(R.layout.ambient_card_two_care_recipients, null)
    private val viewHolder = DoubleAmbientCareRecipientsViewHolder(view)
    override fun getPage(): View = view

    override fun refresh() {
        AmbientCareGiverViewHelper.updateSingleUserCard(
                viewHolder.firstViews,
                presentable.leftItem,
                drawableCache
        )
        presentable.rightItem?.also {
            AmbientCareGiverViewHelper.updateSingleUserCard(
                viewHolder.secondViews,
                it,
                drawableCache
            )
            viewHolder.secondViews.view.visibility = View.VISIBLE
        } ?: run {
            // INVISIBLE, unlike GONE, still reserves the right slot's space in the layout.
            viewHolder.secondViews.view.visibility = View.INVISIBLE
        }
    }

    /**
     * Swaps in the new pair first, so this bind and later refresh() calls use it.
     */
    override fun refresh(item: AmbientCardPresentable) {
        presentable = item
        refresh()
    }
}
