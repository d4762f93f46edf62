package com.lorvirio.alarmmobile.android.tv.web.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * The code a TV shows for login, the page where it is entered and when it expires (GMT XML date).
 */
class CodeBasedLoginInfoResponse(
    val verificationCode: String,
    val verificationUrl: String,
    val expirationDate: String
) : BaseResponse()
