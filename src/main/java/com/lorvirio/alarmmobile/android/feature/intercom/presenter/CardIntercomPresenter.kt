/*
 * Declares the presenter for the intercom dashboard card, binding CardIntercomView and
 * IntercomClient. The view forwards connect taps, card taps, overlay button taps and web view
 * results here, each as its own method.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.presenter

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum
import com.lorvirio.alarmmobile.android.feature.intercom.client.IntercomClient
import com.lorvirio.alarmmobile.android.feature.intercom.ui.view.CardIntercomView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface CardIntercomPresenter : AlarmPresenter<CardIntercomView, IntercomClient> {
    fun onConnectClicked()
    fun onCardClicked(deviceId: Int, deviceName: CharSequence, deviceStatus: Int)
    fun onOverlayButtonClick(deviceId: Int, deviceName: CharSequence, deviceStatus: Int, buttonId: Int)
    fun onWebViewResult(appCode: WebViewAppCodeEnum?)
}
