/*
 * Result type of the open/close gates command; it adds nothing to BaseCommandResponse.
 */
package com.lorvirio.alarmmobile.android.feature.gates.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse

class OpenCloseGatesResponse : BaseCommandResponse()
