/*
 * Response to marking a task completed, carrying the related feature, which is UNKNOWN when none
 * is given.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.webservice.response

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

data class SetTaskCompletedResponse(var feature: FeatureEnum = FeatureEnum.UNKNOWN) : BaseResponse()
