/*
 * Response for the login check; isValid stays false unless set.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class ValidateAmbientCareReceiverLoginResponse : BaseResponse() {

    var isValid: Boolean = false
}
