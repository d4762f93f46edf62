/*
 * Builds one WaterMeterValvePagerPage for each presentable for the base card pager, and forwards a
 * valve click listener to those pages.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view

import android.content.Context

import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterMeterValvePresentable

class WaterMeterValvePagerAdapter(
    context: Context,
    items: List<WaterMeterValvePresentable>
) :
    BaseCardPagerAdapter<WaterMeterValvePagerPage, WaterMeterValvePresentable>(context, items) {

    override fun getPageForItem(
        context: Context,
        item: WaterMeterValvePresentable
    ): WaterMeterValvePagerPage {
        return WaterMeterValvePagerPage(context, item)
    }

    /**
     * Only pages already in pages when this is called receive the listener, and each page attaches
     * it only when its own valve flags allow.
     */
    fun setClickListeners(listener: CardWaterV2ClickListener) {
        pages.forEach { it.setValveButtonClickListener(listener) }
    }
}
