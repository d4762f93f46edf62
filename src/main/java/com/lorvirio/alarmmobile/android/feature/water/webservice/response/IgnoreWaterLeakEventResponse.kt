/*
 * Reply type for the ignore-leak request, adding nothing to BaseResponse.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class IgnoreWaterLeakEventResponse : BaseResponse()
