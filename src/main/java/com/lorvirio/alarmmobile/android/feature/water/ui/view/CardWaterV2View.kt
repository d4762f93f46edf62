/*
 * Lists the view operations the water card presenter drives. They cover the loading indicator,
 * card visibility, and showing or hiding the valve overlay. They also cover opening, filling and
 * hiding the footer with its status count and glyph color, speaking a command, and showing valves
 * in either a pager or a list.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view

import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterDeviceListAdapterItem
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterMeterValvePresentable
import com.lorvirio.alarmmobile.android.feature.water.presenter.CardWaterV2Presenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface CardWaterV2View : AlarmView<CardWaterV2Presenter> {
    fun showProgressIndicator(active: Boolean)
    fun showCard(showCard: Boolean)
    fun showOverlay(waterMeterValveName: String, waterMeterValveState: Int, waterMeterValveId: Int)
    fun hideOverlay()
    /**
     * The index selects the footer tab to open.
     */
    fun openFooter(selectedFooterTab: Int)
    fun showFooter(items: List<WaterDeviceListAdapterItem>)
    fun hideFooter()
    fun hideFooterWaterStatusCount()
    fun showFooterWaterStatusCount(statusDevicesTotalCount: Int)
    fun setFooterWaterStatusGlyphColor(color: Int)
    fun speakCommand(desiredState: Int, waterMeterValveName: String)
    /**
     * The pager takes valve presentables, while the list below takes adapter items, so each view
     * is fed a different model.
     */
    fun showPagerView(valveList: List<WaterMeterValvePresentable>)
    fun showListView(valveList: List<WaterDeviceListAdapterItem>)
}
