/*
 * Declares an empty response type that adds nothing to BaseResponse.
 */
package com.lorvirio.alarmmobile.android.feature.msa.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class GetCustomerPermissionsResponse : BaseResponse() {

}
