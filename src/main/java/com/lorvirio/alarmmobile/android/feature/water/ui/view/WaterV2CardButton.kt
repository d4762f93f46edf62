/*
 * A card overlay button that also carries a water meter/valve state, and is compared by value on
 * all four of its constructor fields.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view

import com.lorvirio.alarmmobile.android.view.CardOverlayAdapter

class WaterV2CardButton(
    private val text: String, private val waterMeterValveState: Int,
    private val color: Int, private val icon: Int
    ) : CardOverlayAdapter.CardButton(text, color, icon) {
    fun getWaterMeterValveState() = waterMeterValveState

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WaterV2CardButton) return false
        return text == other.text && waterMeterValveState == other.waterMeterValveState
                && color == other.color && icon == other.icon
    }

    override fun hashCode(): Int {
        // The four fields are combined with the multiplier 31, the same fields equals compares, so
        // equal buttons get equal hashes.
        return ((text.hashCode() * 31 + waterMeterValveState) * 31 + color) * 31 + icon
    }

    override fun toString(): String {
        return "WaterV2CardButton(text=$text, waterMeterValveState=$waterMeterValveState, color=$color, icon=$icon)"
    }
}
