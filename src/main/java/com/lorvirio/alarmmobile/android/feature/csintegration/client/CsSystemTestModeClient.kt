/*
 * Declares the client calls that read a monitoring account's test-mode options and turn test mode
 * on or off.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

interface CsSystemTestModeClient : AlarmClient {

    fun doGetCSAccountTestModeOptionsRequest(accountId: Int)

    /**
     * A caller that omits option sends 0.
     */
    fun doSetSystemOnTestRequest(accountId: Int, onTest: Boolean, option: Int = 0)
}
