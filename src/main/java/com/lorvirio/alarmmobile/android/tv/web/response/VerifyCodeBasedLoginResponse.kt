package com.lorvirio.alarmmobile.android.tv.web.response

import com.lorvirio.alarmmobile.android.tv.businessobject.CodeBasedLoginVerifiedStatusEnum
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * Whether the shown code has been entered yet, and the seamless login token once it has.
 */
class VerifyCodeBasedLoginResponse(
    val verifiedStatus: CodeBasedLoginVerifiedStatusEnum,
    val seamlessLoginToken: String
) : BaseResponse()
