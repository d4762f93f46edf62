/*
 * Base for system-group requests. It passes -1 to the token request constructor and posts the
 * group id as SystemGroupId, so every subclass sends that field before its own.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.request

import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.response.SystemGroupResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

abstract class SystemGroupRequest<T : SystemGroupResponse> : BaseTokenRequest<T> {
    constructor(systemGroupId: Int) : super(-1) {
        setPostData("SystemGroupId", systemGroupId.toString())
    }
}
