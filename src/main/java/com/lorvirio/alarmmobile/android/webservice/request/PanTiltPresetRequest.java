/*
 * Sends a PanTiltPreset command to one camera. BaseCameraRequest receives the customer id and
 * device MAC address, this class adds the chosen preset as PresetName, and the reply is parsed
 * into a PanTiltPresetResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.PanTiltPresetResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPresetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PanTiltPresetRequest extends BaseCameraRequest<PanTiltPresetResponse> {
    public PanTiltPresetRequest(int customerId, String deviceMacAddress, PanTiltPreset
            presetLocation) {
        super(customerId, deviceMacAddress);
        // The preset is identified to the server only by its display name. A null presetLocation
        // therefore throws here, before any request exists.
        setPostData("PresetName", presetLocation.getDisplayName());
    }

    @Override
    protected PanTiltPresetResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException {
        return new PanTiltPresetResponseParser().parse(xpp);
    }

    @Override
    protected String getAction() {
        return "PanTiltPreset";
    }
}
