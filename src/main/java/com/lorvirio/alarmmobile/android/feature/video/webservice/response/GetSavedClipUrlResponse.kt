package com.lorvirio.alarmmobile.android.feature.video.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseSavedClipResponse

/**
 * Response for a get saved clip url response.
 *
 * @property[clipUrl] The url for the clip.
 * */
class GetSavedClipUrlResponse (var clipUrl: String = "") : BaseSavedClipResponse()
