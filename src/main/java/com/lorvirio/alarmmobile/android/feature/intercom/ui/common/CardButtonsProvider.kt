/*
 * Contract for supplying overlay card buttons whose list depends on a stored integer device
 * status.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.ui.common

import com.lorvirio.alarmmobile.android.view.CardOverlayAdapter

interface CardButtonsProvider<B : CardOverlayAdapter.CardButton> {

    fun setDeviceStatus(deviceStatus: Int)

    fun getButtons(): List<B>
}
