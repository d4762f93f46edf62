/*
 * Holds the reply to GetCommunityWatchDevices: a list of camera setting items and an email string.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.response

import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.CameraSettingsItem
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class GetCommunityWatchDevicesResponse : BaseResponse() {
    /**
     * Starts empty and is mutable, so a reply with no items still yields an empty list.
     */
    var itemList: ArrayList<CameraSettingsItem> = arrayListOf()
    var email: String = ""
}
