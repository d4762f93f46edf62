/*
 * Response for the profile-picture upload, adding nothing to BaseResponse.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class AddAmbientCareReceiverProfilePictureResponse : BaseResponse()
