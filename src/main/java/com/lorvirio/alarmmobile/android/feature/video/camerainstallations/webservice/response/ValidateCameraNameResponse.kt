/*
 * Reply type for camera-name validation; it adds nothing to BaseResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class ValidateCameraNameResponse : BaseResponse()
