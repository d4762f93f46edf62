/*
 * Saves a doorbell camera's settings. It copies every value out of a settings object of the type
 * returned when the current settings are fetched, posts them with the device id, and parses the
 * reply into a SaveDoorbellSettingsResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SaveDoorbellSettingsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentDoorbellSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SaveDoorbellSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SaveDoorbellSettingsRequest extends BaseTokenRequest<SaveDoorbellSettingsResponse> {

    /**
     * Fifteen fields are posted on every save: DeviceId from the parameter and the other fourteen
     * from doorbellSettings. Callers edit a fetched settings object and pass it in whole.
     */
    public SaveDoorbellSettingsRequest(int customerId, int deviceId, GetCurrentDoorbellSettingsResponse doorbellSettings) {
        super(customerId);

        setPostData("DeviceId", String.valueOf(deviceId));
        // DeviceName here and LEDColor further down are posted as the strings they are. The other
        // values go through String.valueOf, giving decimal text or "true"/"false".
        setPostData("DeviceName", doorbellSettings.getDeviceName());
        setPostData("LEDIntensity", String.valueOf(doorbellSettings.getLedIntensity()));
        setPostData("LEDOn", String.valueOf(doorbellSettings.isLedOn()));
        setPostData("IRLEDEnabled", String.valueOf(doorbellSettings.irLEDEnabled()));
        setPostData("LEDColor", doorbellSettings.getLedColor());
        // getValue() sends the chime type's numeric value. A null from getCurrentChimeType() would
        // throw here.
        setPostData("ChimeType", String.valueOf(doorbellSettings.getCurrentChimeType().getValue()));
        setPostData("IndoorChime", String.valueOf(doorbellSettings.isIndoorChime()));
        setPostData("OutdoorChimeEnabled", String.valueOf(doorbellSettings.outdoorChimeEnabled()));
        setPostData("WedgeType", String.valueOf(doorbellSettings.getCurrentWedgeTypeValue()));
        setPostData("OutdoorChimeLevel", String.valueOf(doorbellSettings.getCurrentOutdoorChimeLevel()));
        setPostData("SpeakerVolume", String.valueOf(doorbellSettings.getSpeakerVolume()));
        setPostData("MotionThresholdLevel", String.valueOf(doorbellSettings.getCurrentMotionThresholdLevel()));
        setPostData("MotionDetectionVersion", String.valueOf(doorbellSettings.getMotionDetectionVersion()));
        setPostData("ResolutionAndQuality", String.valueOf(doorbellSettings.getCurrentResolutionAndQualityValue()));
    }

    @Override
    protected SaveDoorbellSettingsResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException {
        SaveDoorbellSettingsResponseParser parser = new SaveDoorbellSettingsResponseParser();
        return parser.parse(xpp);
    }


    @Override
    protected String getAction() {
        return "SaveDoorbellSettings";
    }
}
