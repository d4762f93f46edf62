/*
 * Fetches all fences through the "GetAllFences" action using a device uid, haiku and password
 * rather than a customer token. An optional Location adds latitude, longitude and accuracy as post
 * data. The reply is parsed by GetAllFencesResponseParser, which fills the fence list from the
 * "gfl" node. The build config helper is supplied here because this request extends
 * BaseGeoFenceRequest.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import android.location.Location;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser.GetAllFencesResponseParser;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesResponse;
import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig;
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper;
import com.lorvirio.alarmmobile.geoservices.request.BaseGeoFenceRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAllFencesRequest extends BaseGeoFenceRequest<GetAllFencesResponse> {

    public GetAllFencesRequest(String deviceUid, String haiku, String password) {
        super(deviceUid, haiku, password);
    }

    /**
     * A null location gives the same post data as the three-argument constructor.
     */
    public GetAllFencesRequest(String deviceUid, String haiku, String password, Location location) {
        super(deviceUid, haiku, password);

        if (location != null) {
            setPostData("Latitude", Double.toString(location.getLatitude()));
            setPostData("Longitude", Double.toString(location.getLongitude()));
            // getAccuracy returns a float that widens to double, so 12.5f becomes "12.5" but 0.1f
            // becomes "0.10000000149011612".
            setPostData("LocationPrecision", Double.toString(location.getAccuracy()));
        }
    }

    @Override
    protected GetAllFencesResponse doParseXml(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        return new GetAllFencesResponseParser().parse(xmlPullParser);
    }

    @Override
    protected BuildConfigHelper getBuildConfigHelper() {
        // A new helper is made on each call.
        return new AlarmBuildConfig();
    }

    @Override
    protected String getAction() {
        return "GetAllFences";
    }

}
