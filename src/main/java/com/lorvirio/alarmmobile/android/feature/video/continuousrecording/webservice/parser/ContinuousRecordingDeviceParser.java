/*
 * Reads one continuous recording device by walking its child tags and handing each known child to
 * its own parser: cam to CameraListItemParser, svrp to SVRPropertiesParser, crp to
 * CloudRecordingPropertiesParser and sdcrp to SDCardRecordingPropertiesParser. Every result is
 * stored on a single ContinuousRecordingDevice. The loop ends at the end tag whose depth matches
 * the depth where parsing began, so doParse needs the parser sitting on the device's start tag
 * when it is called.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.CloudRecordingProperties;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingDevice;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.SDCardRecordingProperties;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.SVRProperties;
import com.lorvirio.alarmmobile.android.webservice.parser.CameraListItemParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContinuousRecordingDeviceParser extends BaseParser<ContinuousRecordingDevice>
{
    @Override
    protected ContinuousRecordingDevice doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ContinuousRecordingDevice continuousRecordingDevice = new ContinuousRecordingDevice();
        // A start tag and its end tag share one depth, so only the device's own end tag matches
        // this value. For example, a device at depth 2 has children at depth 3, and their end tags
        // do not stop the loop.
        int outerTagDepth = parser.getDepth();

        while (true)
        {
            switch (parser.getEventType())
            {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();

                    if (name.equals("cam"))
                    {
                        continuousRecordingDevice.setAssociatedCamera(new CameraListItemParser("cam").parse(parser));
                    }
                    else if (name.equals("svrp"))
                    {
                        SVRProperties svrProperties = new SVRPropertiesParser().parse(parser);
                        continuousRecordingDevice.setSVRProperties(svrProperties);
                    }
                    else if (name.equals("crp"))
                    {
                        CloudRecordingProperties cloudRecordingProperties = new CloudRecordingPropertiesParser().parse(parser);
                        continuousRecordingDevice.setCloudRecordingProperties(cloudRecordingProperties);
                    }
                    else if (name.equals("sdcrp"))
                    {
                        SDCardRecordingProperties sdCardRecordingProperties = new SDCardRecordingPropertiesParser("sdcrp").parse(parser);
                        continuousRecordingDevice.setSDCardRecordingProperties(sdCardRecordingProperties);
                    }

                    // Tags with any other name are ignored, and the loop simply keeps stepping
                    // past them.
                    break;

                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == outerTagDepth)
                    {
                        return continuousRecordingDevice;
                    }
            }

            parser.nextTag();
        }
    }
}
