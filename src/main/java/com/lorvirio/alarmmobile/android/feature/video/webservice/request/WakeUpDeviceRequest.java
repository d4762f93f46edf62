/*
 * Builds the token request for the "WakeUpDevice" action. The constructor posts every device id as
 * one value under "DeviceIds", and doParseXml hands the XML answer to a new
 * WakeUpDeviceResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.WakeUpDeviceResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.WakeUpDeviceResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Wakes the battery powered video devices with the given ids, so that they can stream at once.
 */
public class WakeUpDeviceRequest extends BaseTokenRequest<WakeUpDeviceResponse>
{
    public WakeUpDeviceRequest(int customerId, List<Integer> deviceIds)
    {
        super(customerId);

        // All ids travel in this one request, so a single call covers several devices.
        setPostData("DeviceIds", BaseStringUtils.buildIntegerList(deviceIds));
    }

    @Override
    protected String getAction()
    {
        // The action name the base request sends, paired with the "wudr" element the parser
        // expects.
        return "WakeUpDevice";
    }

    @Override
    protected WakeUpDeviceResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new parser is created for each answer.
        return new WakeUpDeviceResponseParser().parse(parser);
    }
}
