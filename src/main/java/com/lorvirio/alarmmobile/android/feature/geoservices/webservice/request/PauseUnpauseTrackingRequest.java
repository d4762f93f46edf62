/*
 * Pauses or resumes tracking for one customer through the "PauseUnpauseTracking" action,
 * authenticated by device uid, haiku and password. Because that base request takes no customer id,
 * this class sends CustomerId as post data itself, along with the Pause flag. The reply is read by
 * PauseUnpauseTrackingResponseParser, which looks only at attributes.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser.PauseUnpauseTrackingResponseParser;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.PauseUnpauseTrackingResponse;
import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig;
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper;
import com.lorvirio.alarmmobile.geoservices.request.BaseGeoFenceRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PauseUnpauseTrackingRequest extends BaseGeoFenceRequest<PauseUnpauseTrackingResponse> {

    public PauseUnpauseTrackingRequest(String deviceUid, String haiku, String password, int customerId,
                                       boolean pause) {
        super(deviceUid, haiku, password);

        setPostData("CustomerId", Integer.toString(customerId));
        // Boolean.toString sends exactly "true" to pause and "false" to resume.
        setPostData("Pause", Boolean.toString(pause));
    }

    @Override
    protected PauseUnpauseTrackingResponse doParseXml(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        return new PauseUnpauseTrackingResponseParser().parse(parser);
    }

    @Override
    protected BuildConfigHelper getBuildConfigHelper() {
        // The base geofence request needs a build config helper, and a new one is returned each
        // time.
        return new AlarmBuildConfig();
    }

    @Override
    protected String getAction() {
        return "PauseUnpauseTracking";
    }
}
