/*
 * Declares the menu's two server requests on top of the shared alarm client contract.
 */
package com.lorvirio.alarmmobile.android.menu.client

import android.os.Bundle
import com.lorvirio.alarmmobile.android.presenter.AlarmClient

interface MenuClient : AlarmClient {
    fun doSystemGroupMenuRequest(groupId: Int, extraData: Bundle)
    fun doReviewAppRequest(reviewOption: Int)
}
