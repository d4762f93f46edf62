package com.lorvirio.alarmmobile.android.feature.video.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseCameraResponse

/**
 * Response from a request to ready the system for full duplex audio for a camera.
 * */
class StartFullDuplexResponse : BaseCameraResponse()
