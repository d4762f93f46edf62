/*
 * Command response with no fields of its own.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse

class BypassSensorsResponse : BaseCommandResponse()
