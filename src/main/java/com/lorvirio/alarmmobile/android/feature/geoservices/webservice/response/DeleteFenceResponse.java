package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * No fields of its own; the edit screen only needs to know the delete came back.
 */
public class DeleteFenceResponse extends BaseResponse {
}
