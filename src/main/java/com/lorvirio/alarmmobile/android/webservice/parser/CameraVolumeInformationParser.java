/*
 * Reads the volume settings of one element from its "v", "miv" and "mav" attributes as floats.
 * doParse looks only at the attributes of the current start tag and returns without stepping
 * through children or moving the parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.CameraVolumeInformation;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CameraVolumeInformationParser extends BaseParser<CameraVolumeInformation>
{

    @Override
    protected CameraVolumeInformation doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        CameraVolumeInformation information = new CameraVolumeInformation();

        parseAttributes(information, parser);

        return information;
    }

    protected void parseAttributes(CameraVolumeInformation information, XmlPullParser parser) throws IOException,
            XmlPullParserException
    {
        // Each value falls back to 1 when absent, so a bare element gives a default, minimum and
        // maximum all equal to 1.
        information.setDefaultValue(getFloat(parser, "v", 1));
        information.setMinValue(getFloat(parser, "miv", 1));
        information.setMaxValue(getFloat(parser, "mav", 1));
    }
}
