/*
 * Common base type for system-group replies, adding nothing to BaseResponse; it bounds the type
 * parameter of SystemGroupRequest.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

open class SystemGroupResponse : BaseResponse()
