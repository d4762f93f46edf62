package com.lorvirio.alarmmobile.android.feature.appdiagnostics.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * The answer to a log upload: the shared status only.
 */
public class UploadLogResponse extends BaseResponse {
}
