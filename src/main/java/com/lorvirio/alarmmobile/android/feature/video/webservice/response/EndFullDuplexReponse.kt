package com.lorvirio.alarmmobile.android.feature.video.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseCameraResponse

/**
 * Response from a request to end full duplex audio.
 * */
class EndFullDuplexReponse : BaseCameraResponse()
