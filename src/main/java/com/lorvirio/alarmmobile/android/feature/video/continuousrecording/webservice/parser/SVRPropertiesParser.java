/*
 * Reads an svrp element into SVRProperties. The svrp start tag supplies the attributes, and an svr
 * child is parsed into a CameraListItem by CameraListItemParser. The loop runs until the end tag
 * at the starting depth, so doParse expects the parser on the svrp start tag;
 * ContinuousRecordingDeviceParser hands the parser over when it meets svrp.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamConnectionType;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.SVRProperties;
import com.lorvirio.alarmmobile.android.webservice.parser.CameraListItemParser;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SVRPropertiesParser extends BaseParser<SVRProperties>
{
    @Override
    protected SVRProperties doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SVRProperties svrProperties = new SVRProperties();
        // This is the depth of svrp. The end tags of nested svr elements are deeper, so they do
        // not end the loop.
        int outerTagDepth = parser.getDepth();

        while (true)
        {
            switch (parser.getEventType())
            {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();

                    // Names other than svrp and svr are passed over without being read.
                    if (name.equals("svrp"))
                    {
                        parseAttributes(svrProperties, parser);
                    }
                    else if (name.equals("svr"))
                    {
                        CameraListItem cameraListItem = new CameraListItemParser("svr").parse(parser);
                        svrProperties.setSVR(cameraListItem);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == outerTagDepth)
                    {
                        return svrProperties;
                    }
            }

            parser.nextTag();
        }
    }

    protected void parseAttributes(SVRProperties svrProperties, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        svrProperties.setIsResponding(getBoolean(parser, "ir", false));
        svrProperties.setCameraChannel(getString(parser, "ch", ""));
        svrProperties.setInstallDateUtc(getString(parser, "id", ""));
        // The connection type falls back to the integer 0, which is passed through
        // StreamConnectionType.fromInt.
        svrProperties.setStreamConnectionType(StreamConnectionType.fromInt(getInteger(parser, "sct", 0)));
    }
}
