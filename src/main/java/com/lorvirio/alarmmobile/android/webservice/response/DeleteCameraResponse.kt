/*
 * Response type for DeleteCamera that adds nothing to BaseResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.response

class DeleteCameraResponse : BaseResponse()
