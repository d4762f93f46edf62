/*
 * Asks the server to center a camera, identified by its MAC address, on an X/Y coordinate pair,
 * using the CenterCamera action and CenterCameraResponseParser. It extends BaseTokenRequest
 * directly and sets MacAddress itself instead of using BaseCameraRequest.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.CenterCameraResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.CenterCameraResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Centers a camera on the given coordinates
 */
public class CenterCameraRequest extends BaseTokenRequest<CenterCameraResponse>
{
    //region Constructor

    public CenterCameraRequest(int customerId, String macAddress, int xPosition, int yPosition)
    {
        super(customerId);

        setPostData("MacAddress", macAddress);
        // Coordinates are posted as decimal integers with no range check. For example, 120 and -40
        // are sent as "120" and "-40".
        setPostData("XCoordinate", Integer.toString(xPosition));
        setPostData("YCoordinate", Integer.toString(yPosition));
    }

    //endregion

    @Override
    protected CenterCameraResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new CenterCameraResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "CenterCamera";
    }
}
