/*
 * Response for adding a care receiver; careReceiverId stays -1 unless set.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class AddAmbientCareReceiverResponse : BaseResponse() {

    var careReceiverId: Int = -1
}
