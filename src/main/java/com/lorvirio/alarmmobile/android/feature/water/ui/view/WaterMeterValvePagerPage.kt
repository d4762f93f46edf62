/*
 * Wraps one WaterMeterValvePageView, and the state adapter built around it, as a pager page.
 * Refresh calls go to that adapter and click listeners go to the view.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view

import android.content.Context
import android.view.View

import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterMeterValvePresentable

class WaterMeterValvePagerPage(
    context: Context,
    presentable: WaterMeterValvePresentable
) : CardPagerPage<WaterMeterValvePresentable> {

    override fun getPage(): View =
            view

    private val view = WaterMeterValvePageView(context)
    /**
     * This is declared after view because the state adapter is constructed with that view
     * instance.
     */
    private val waterMeterValveStateAdapter = WaterMeterValvePresentableStateAdapter(view, presentable)

    override fun refresh() {
        waterMeterValveStateAdapter.updateView()
    }

    /**
     * This overload hands a new presentable to the adapter to store and redraw, while the
     * no-argument refresh redraws from what the adapter already holds.
     */
    override fun refresh(item: WaterMeterValvePresentable) {
        waterMeterValveStateAdapter.setItemAndUpdate(item)
    }

    fun setValveButtonClickListener(listener: CardWaterV2ClickListener) {
        view.setValveButtonClickListener(listener)
    }
}
