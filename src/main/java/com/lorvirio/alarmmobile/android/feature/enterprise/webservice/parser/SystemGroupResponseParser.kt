/*
 * Adds no members to BaseResponseParser and only limits the response type to SystemGroupResponse
 * for the system group response parsers.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser

import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.response.SystemGroupResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser

abstract class SystemGroupResponseParser<T : SystemGroupResponse> : BaseResponseParser<T>()
