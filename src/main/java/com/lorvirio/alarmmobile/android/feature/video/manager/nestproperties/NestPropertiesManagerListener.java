package com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetNestPropertiesResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

/**
 * Told by the Nest properties manager when its request for the Nest properties found no
 * connection.
 */
public interface NestPropertiesManagerListener {
    void onNestPropertiesNoConnection(BaseTokenRequest<GetNestPropertiesResponse> request);
}
