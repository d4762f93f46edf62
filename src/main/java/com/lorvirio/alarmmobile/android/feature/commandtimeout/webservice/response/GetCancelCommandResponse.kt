/*
 * Base response plus the event id that CancelCommandResponseParser reads, left at 0 until parsed.
 */
package com.lorvirio.alarmmobile.android.feature.commandtimeout.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class GetCancelCommandResponse : BaseResponse() {

    var eventId: Long = 0
}
