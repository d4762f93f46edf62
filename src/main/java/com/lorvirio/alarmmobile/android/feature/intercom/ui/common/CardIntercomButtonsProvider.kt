/*
 * Produces the overlay buttons for an intercom reader card from a device status set beforehand.
 * setDeviceStatus must be called before getButtons, because the status starts at 0, which yields
 * no buttons.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.ui.common

import android.content.Context

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.cpi.R

import unnamed.CardReaderOverlayAdapter

class CardIntercomButtonsProvider(private val context: Context) : CardButtonsProvider<CardReaderOverlayAdapter.ReaderCardButton> {

    private var deviceStatus: Int = 0

    fun getDeviceStatus(): Int = deviceStatus

    override fun setDeviceStatus(deviceStatus: Int) {
        this.deviceStatus = deviceStatus
    }

    override fun getButtons(): List<CardReaderOverlayAdapter.ReaderCardButton> {

        val buttonList = mutableListOf<CardReaderOverlayAdapter.ReaderCardButton>()
        // Only status 2 produces a button. Any other value, including the initial 0, returns an
        // empty list, and a new list is built on each call. The value 123 passed last is the same
        // key under which IntercomReaderItemResourcesCollection stores its buzzing tuple.
        if (getDeviceStatus() == 2) {
            buttonList.add(CardReaderOverlayAdapter.ReaderCardButton(context.getString(R.string.reader_buzz_open),
                    ContextCompat.getColor(context, R.color.reader_unlocked),
                    R.drawable.icn_buzz_open,
                    123))
        }
        return buttonList
    }
}
