/*
 * Builds the action overlay for one water valve from its name, current state code and id. The
 * title is the valve name, and the buttons depend on the current state. A tap on a button is sent
 * to the listener with the valve id, the state stored on that button, and the name. If no listener
 * has been set, title and button taps do nothing.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view

import android.content.Context

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple
import com.lorvirio.alarmmobile.android.view.CardOverlay
import com.lorvirio.alarmmobile.android.view.CardOverlayAdapter

class CardWaterV2OverlayAdapter(
    cardOverlay: CardOverlay,
    context: Context,
    private val waterMeterValveName: String,
    private val waterMeterValveState: Int,
    private val waterMeterValveId: Int,
    private val resources: BaseResourcesCollection<ResTuple>
) : CardOverlayAdapter(cardOverlay, context) {

    /**
     * Stays null until setListener is called. Passing null again stops taps from being forwarded.
     */
    private var listener: CardWaterV2ClickListener? = null

    fun setListener(listener: CardWaterV2ClickListener?) {
        this.listener = listener
    }

    override fun getTitleText(): CharSequence {
        return waterMeterValveName
    }

    override fun getContentDescription(): CharSequence {
        // Screen readers hear the valve name, then a newline, then the water options text.
        return titleText.toString() + '\n'.toString() + getString(R.string.accessibility_water_options)
    }

    override fun getCardButtons(): List<CardButton> {
        // Valve state 3 is open, 2 is closed
        val open = resources.getResTuple(
            3
        )
        val openString = mContext.getString(R.string.water_valve_open)
        // The button stores state 3, so a tap on it reports 3 as the requested state.
        val openButton = WaterV2CardButton(openString, 3, open.color, open.iconHd)
        val close = resources.getResTuple(
            2
        )
        val closeString = mContext.getString(R.string.water_valve_close)
        // This button stores state 2, which a tap reports the same way.
        val closeButton = WaterV2CardButton(closeString, 2, close.color, close.iconHd)
        // Only the action that changes the current state is offered
        return when (waterMeterValveState) {
            3 -> {
                return listOf(closeButton)
            }
            2 -> {
                return listOf(openButton)
            }
            // States 0 and 13 both get the open and the close button, in that order.
            0 -> {
                return listOf(openButton, closeButton)
            }
            13 -> {
                return listOf(openButton, closeButton)
            }
            else -> {
                // Any other state gives an empty list, so the overlay has no buttons.
                emptyList()
            }
        }
    }
    override fun getCardCheckBoxes() = mutableListOf<CardCheckBox>()

    override fun buttonTitleClicked() {
        listener?.onOverlayTitleClick()
    }

    override fun buttonAtPositionClicked(position: Int) {
        // cardButtons calls getCardButtons again, which rebuilds the list from the same state, so
        // the position matches what was shown. For example, with state 3 the list is [close],
        // position 0 maps to the close button, and the listener receives 2. The cast holds because
        // that method builds only WaterV2CardButton instances.
        val waterV2CardButton: WaterV2CardButton = cardButtons[position] as WaterV2CardButton
        listener?.onOverlayWaterV2ButtonClick(waterMeterValveId, waterV2CardButton.getWaterMeterValveState(), waterMeterValveName)
    }

    override fun isDeviceInMalfunction(): Boolean {
        return false
    }

    override fun deviceMalfunctionText(): String {
        return ""
    }
}
